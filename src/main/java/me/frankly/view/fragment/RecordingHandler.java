/*
 * Handler that drives one recording segment at a time from the controller's isRecording flag and
 * recordingState. When recording is wanted and the state is UNPREPARED, it moves to PREPARING,
 * appends a new segment path and prepares on a worker thread through SegmentPreparer. When
 * recording is not wanted, it starts TeardownTask on a worker thread if RECORDING, and polls every
 * 100 ms while the state is PREPARING, PREPARED or TEARINGDOWN.
 */
package me.frankly.view.fragment;

import android.os.Handler;
import android.os.Message;

import me.frankly.util.FileType;
import me.frankly.util.FileUtils;

class RecordingHandler extends Handler {
    final RecordFragment controller;

    RecordingHandler(RecordFragment recordFragment) {
        controller = recordFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (controller.isRecording) {
            if (controller.recordingState == RecordingState.UNPREPARED) {
                //Only prepare when the recorder is idle
                controller.recordingState = RecordingState.PREPARING;
                if (controller.recordMode == 3) {
                    // The file name starts with the current segment count, so segments are
                    // numbered 0, 1, 2 in order; mode 3 uses the extracted-audio file type.
                    String path = (FileUtils.getOutputFile(controller.activity, FileType.VIDEO_EXTRACTED_AUDIO, controller.segmentNames.size() + "_" + controller.entityId)).toString();
                    controller.segmentNames.add(path);
                } else {
                    String path = (FileUtils.getOutputFile(controller.activity, FileType.VIDEO_SEGMENT, controller.segmentNames.size() + "_" + controller.entityId)).toString();
                    controller.segmentNames.add(path);
                }
                // PREPARING is set before this thread starts, so another message arriving
                // meanwhile does not prepare a second segment.
                new Thread(new SegmentPreparer(this)).start();
            }
        } else {
            if (controller.recordingState == RecordingState.RECORDING) {
                //Only stop while recording
                new Thread(new TeardownTask(this)).start();
            } else if (controller.recordingState != RecordingState.UNPREPARED) {
                //Keep trying
                sendEmptyMessageDelayed(0, 100);
            }
        }
    }
}
