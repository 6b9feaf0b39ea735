/*
 * When video playback ends, rewinds the player to the start and puts the play icon back on the UI
 * thread through ResetPlayIconTask.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordingFragment fragment;

    PlaybackCompletionListener(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Pausing a player still flagged as playing before the seek leaves it stopped at 0.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        fragment.activity.runOnUiThread(new ResetPlayIconTask(this));
    }
}
