/*
 * UI-thread task posted by pausePlayback that shows the play icon again and, in mode 3, makes the
 * smash preview visible again.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.R;

class ResetPreviewTask implements Runnable {
    final RecordingFragment fragment;

    ResetPreviewTask(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void run() {
        fragment.previewPlayButton.setImageResource(R.drawable.record_audio_play);
        if (fragment.recordMode == 3) {
            fragment.smashPreviewRoot.setVisibility(View.VISIBLE);
        }
    }
}
