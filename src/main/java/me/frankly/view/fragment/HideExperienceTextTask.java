/*
 * Hides the user experience hint text; showPlaybackControls posts it five seconds after showing
 * that text in mode 1.
 */
package me.frankly.view.fragment;

import android.view.View;

class HideExperienceTextTask implements Runnable {
    final RecordingFragment fragment;

    HideExperienceTextTask(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void run() {
        // Skips the view change if the activity is already finishing.
        if (!fragment.activity.isFinishing()) {
            fragment.userExperienceText.setVisibility(View.GONE);
        }
    }
}
