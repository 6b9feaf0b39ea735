/*
 * UI-thread step after a failed report: hides the progress indicator shown when the report began
 * and asks the user in a long toast to retry; the list is left unchanged.
 */
package me.frankly.adapter;

import android.widget.Toast;

class ReportFailedRunnable implements Runnable {
    final ReportQuestionCallback callback;

    ReportFailedRunnable(ReportQuestionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.activity.dismissProgress();
        Toast.makeText(callback.owner.activity, "Request Failed. Please try again.", Toast.LENGTH_LONG).show();

    }
}
