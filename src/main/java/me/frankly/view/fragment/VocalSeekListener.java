/*
 * Balances vocals against the backing video as the seek bar moves: progress goes to the audio
 * player and the remainder of 100 to the video player, so 70 gives audio 70 and video 30.
 */
package me.frankly.view.fragment;

import android.widget.SeekBar;

import me.frankly.R;
import me.frankly.util.Utilities;

class VocalSeekListener implements SeekBar.OnSeekBarChangeListener {
    final RecordingFragment fragment;

    VocalSeekListener(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moving above 10 while muted counts as unmuting, so the icon switches back.
        if (fragment.muted && progress > 10) {
            fragment.muted = false;
            fragment.muteIcon.setImageResource(R.drawable.record_sing_volume);
        }
        Utilities.setVolumeForRatio(fragment.audioPlayer, 100, progress);
        Utilities.setVolumeForRatio(fragment.videoPlayer, 100, 100 - progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
