/*
 * Runs on the UI thread after a failed report: it dismisses the activity's progress, then shows a
 * long toast asking the user to try again.
 */
package me.frankly.adapter;

import android.widget.Toast;

class ReportFailedTask implements Runnable {

    final ReportCommentCallback callback;

    ReportFailedTask(ReportCommentCallback reportCallback) {
        callback = reportCallback;
    }

    @Override
    public void run() {
        callback.adapter.activity.dismissProgress();
        Toast.makeText(callback.adapter.activity,
                "Request Failed. Please try again.", Toast.LENGTH_LONG)
                .show();

    }
}
