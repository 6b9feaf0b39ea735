/*
 * Runnable that reposts itself on the fragment's handler every 100 ms through the fragment's
 * visualizerPoller field.
 */
package me.frankly.view.fragment;

class VisualizerPoller implements Runnable {
    final RecordingFragment fragment;

    VisualizerPoller(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void run() {
        fragment.handler.postDelayed(fragment.visualizerPoller, 100);
    }
}
