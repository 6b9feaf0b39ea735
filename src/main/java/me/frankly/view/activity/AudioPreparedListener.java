package me.frankly.view.activity;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    final PreviewActivity activity;

    AudioPreparedListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.isPreparing = true;
        // Keeps the programmatic setProgress below from seeking the main player. ThumbSeekListener
        // clears this flag after one change.
        activity.skipNextSeek = true;
        activity.videoSeekBar.setProgress(activity.thumbInterval + 1);
    }
}
