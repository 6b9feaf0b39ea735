/*
 * Handles MediaPlayer errors for the preview fragment by showing a non-cancelable failure dialog,
 * whose neutral action is handled by VideoErrorDialog.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

import me.frankly.R;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPreviewFragment owner;

    PlayerErrorListener(VideoPreviewFragment videoPreviewFragment) {
        owner = videoPreviewFragment;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // The dialog is created only while the owner's errorDialog is null, so later errors do not
        // stack new dialogs.
        if (owner.errorDialog == null) {
            owner.errorDialog = new VideoErrorDialog(this,
                    new WeakReference<>(owner.activity), 0, owner.activity.getString(R.string.alert_title_failure),
                    owner.activity.getString(R.string.video_unsupported_coded), owner.activity.getString(R.string.alert_ok_button), null, null);
            owner.errorDialog.setCancelable(false);
            owner.errorDialog.show();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
