/*
 * Runnable that ends recording when the maximum length is reached: it clears the recording flag,
 * asks the controller for a UI refresh and, in mode 0 only, shows a centered toast.
 */
package me.frankly.view.fragment;

import android.view.Gravity;
import android.widget.Toast;

class MaxLengthTask implements Runnable {
    final RecordFragment controller;

    MaxLengthTask(RecordFragment recordFragment) {
        controller = recordFragment;
    }

    @Override
    public void run() {
        // A run after the state has left RECORDING changes nothing.
        if (controller.recordingState == RecordingState.RECORDING) {
            controller.isRecording = false;
            controller.scheduleUiRefresh();
            if (controller.recordMode == 0) {
                Toast toast = Toast.makeText(controller.activity, "Max Length Reached... ", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
