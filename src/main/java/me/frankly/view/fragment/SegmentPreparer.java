/*
 * Worker-thread step that prepares the media recorder for the newest segment path and starts it if
 * recording is still wanted. On success the state becomes PREPARED, the recorder and the options
 * fragment's playback start, and the timer starts on the UI thread. If recording is no longer
 * wanted, a failure is reported; a start exception or a failed prepare also reports a failure and
 * sends message 0 through the controller's handler, and a failed prepare additionally shows a
 * recorder error.
 */
package me.frankly.view.fragment;

class SegmentPreparer implements Runnable {
    final RecordingHandler handler;

    SegmentPreparer(RecordingHandler recordingHandler) {
        handler = recordingHandler;
    }

    @Override
    public void run() {
        // The last segment name is the one RecordingHandler just appended; mode 3 passes 2 as the
        // second argument and every other mode passes 0.
        if (handler.controller.cameraManager.prepareMediaRecorder(handler.controller.segmentNames.get(handler.controller.segmentNames.size() - 1), handler.controller.recordMode == 3 ? 2 : 0)) {
            handler.controller.recordingState = RecordingState.PREPARED;
            if (handler.controller.isRecording) {
                try {
                    handler.controller.cameraManager.recorder.start();
                    if (handler.controller.recordMode == 3) {
                    }
                    if (handler.controller.optionsFragment != null) {
                        handler.controller.optionsFragment.startPlayback();
                    }
                    handler.controller.activity.runOnUiThread(new PreparedUiTask(this));
                } catch (RuntimeException e) {
                    handler.controller.reportRecordingFailure();
                    handler.controller.handler.sendEmptyMessage(0);
                }
            } else {
                handler.controller.reportRecordingFailure();
            }
        } else {
            if (handler.controller.cameraManager.recordLock != null) {
                handler.controller.cameraManager.recordLock.lock();
            }
            handler.controller.reportRecordingFailure();
            handler.controller.handler.sendEmptyMessage(0);
            handler.controller.activity.runOnUiThread(new ErrorReportTask(this));
        }
    }
}
