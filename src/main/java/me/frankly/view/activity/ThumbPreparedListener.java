/*
 * Marks the thumbnail player prepared and moves the seek bar one past thumbInterval, so its change
 * listener fires without seeking the main player.
 */
package me.frankly.view.activity;

import android.media.MediaPlayer;

class ThumbPreparedListener implements MediaPlayer.OnPreparedListener {

    final PreviewActivity activity;

    ThumbPreparedListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.isThumbPrepared = true;
        activity.skipNextSeek = true;
        activity.videoSeekBar.setProgress(activity.thumbInterval + 1);
    }
}
