/*
 * Forwards MediaPlayer buffering progress into the preview fragment, storing the latest percentage
 * where its controller reads it as the buffer level.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPreviewFragment owner;

    BufferingUpdateListener(VideoPreviewFragment videoPreviewFragment) {
        owner = videoPreviewFragment;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.bufferPercent = percent;
    }
}
