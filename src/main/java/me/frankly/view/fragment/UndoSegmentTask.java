/*
 * Removes the newest segment: cancels the timer, resets the camera, returns the state to
 * UNPREPARED and deletes the last segment file. If no segments remain, the recording UI is reset;
 * otherwise the progress may roll back to the end of the previous segment.
 */
package me.frankly.view.fragment;

import me.frankly.util.FileUtils;

class UndoSegmentTask implements Runnable {
    final RecordFragment controller;

    UndoSegmentTask(RecordFragment recordFragment) {
        controller = recordFragment;
    }

    @Override
    public void run() {
        if (controller.recordingTimer != null) {
            controller.recordingTimer.cancel();
        }
        controller.cameraManager.resetCamera();
        controller.recordingState = RecordingState.UNPREPARED;
        controller.isRecording = false;
        if (controller.segmentNames.isEmpty()) {
            controller.resetRecordingUi();
        } else {
            int lastIndex = controller.segmentNames.size() - 1;
            FileUtils.deleteRecursively(controller.segmentNames.remove(lastIndex));
            if (controller.segmentNames.isEmpty()) {
                controller.resetRecordingUi();
            } else if (controller.segmentDurations.size() > controller.segmentNames.size()) {
                if (controller.recordMode == 2 && !controller.maxLengthReached) {
                    controller.resetRecordingUi();
                } else {
                    int durationIndex = controller.segmentDurations.size() - 1;
                    controller.segmentDurations.remove(durationIndex);
                    int currentSegment = controller.segmentDurations.get(durationIndex - 1);
                    controller.recordProgress.setProgress(currentSegment);
                    RecordCountDownTimer.setCurrentProgress(currentSegment);
                    controller.updateRecordingUi(controller.isRecording);
                }
            }
        }
    }
}
