/*
 * When preview playback reaches the end, this refreshes the controller's play/pause icon and then
 * pauses and shows the controller so the user can play again.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;

class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPreviewFragment owner;

    PreviewCompletionListener(VideoPreviewFragment videoPreviewFragment) {
        owner = videoPreviewFragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        owner.playerController.updatePlayPauseState();
        owner.playerController.pauseAndShow();
    }
}
