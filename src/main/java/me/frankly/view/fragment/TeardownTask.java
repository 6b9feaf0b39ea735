package me.frankly.view.fragment;

/**
 * Stops the current segment. The state returns to UNPREPARED only after stopVideoRecording
 * returns.
 */
class TeardownTask implements Runnable {
    final RecordingHandler handler;

    TeardownTask(RecordingHandler recordingHandler) {
        handler = recordingHandler;
    }

    @Override
    public void run() {
        handler.controller.recordingState = RecordingState.TEARINGDOWN;
        if (handler.controller.optionsFragment != null) {
            handler.controller.optionsFragment.pausePlayback();
        }
        handler.controller.stopVideoRecording();
        handler.controller.recordingState = RecordingState.UNPREPARED;
    }
}
