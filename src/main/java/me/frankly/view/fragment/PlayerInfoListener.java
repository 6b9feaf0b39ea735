/*
 * Maps MediaPlayer info events to the preview fragment's loader: it is shown while buffering and
 * hidden once frames start rendering or buffering ends.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;
import android.util.Log;

class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    final VideoPreviewFragment owner;

    PlayerInfoListener(VideoPreviewFragment videoPreviewFragment) {
        owner = videoPreviewFragment;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            owner.setLoaderVisible(false);
        }

        if (android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
            owner.setLoaderVisible(true);
        }

        if (android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
            owner.setLoaderVisible(false);
        }

        Log.e("on info listener0", "oninfoaskdhkasjd" + what + " extra= " + extra);
        // Returning false reports the event as not handled; the loader changes above take effect
        // either way.
        return false;
    }
}
