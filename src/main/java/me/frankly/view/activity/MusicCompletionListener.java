/*
 * On completion, restarts the activity's mediaPlayer and resumes the edit fragment's playback so
 * both start over together.
 */
package me.frankly.view.activity;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener{

    final PreviewActivity activity;

    MusicCompletionListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.mediaPlayer.start();
        activity.editFragment.resumePlayback();
    }
}
