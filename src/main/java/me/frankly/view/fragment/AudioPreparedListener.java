/*
 * Marks the separate audio track as prepared and asks the fragment to show its controls, which
 * appear only once the video is also ready.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final RecordingFragment fragment;

    AudioPreparedListener(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        fragment.audioPrepared = true;
        fragment.showPlaybackControls();
    }
}
