/*
 * Once prepared, marks the video playable, sets the seek bar max to its duration in milliseconds
 * so progress equals seek position, and starts audio playback.
 */
package me.frankly.view.activity;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener{

    final PreviewActivity activity;

    VideoPreparedListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.isPlayable = true;
        activity.videoSeekBar.setMax(activity.mediaPlayer.getDuration());
        activity.startAudioPlayback();
    }
}
