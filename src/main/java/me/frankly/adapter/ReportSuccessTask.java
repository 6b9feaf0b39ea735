/*
 * Shows a long toast on the UI thread confirming the report. ReportCommentCallback has already
 * dismissed progress before posting this.
 */
package me.frankly.adapter;

import android.widget.Toast;

class ReportSuccessTask implements Runnable {
    final ReportCommentCallback callback;

    ReportSuccessTask(ReportCommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.adapter.activity,
                "This Comment has been reported.", Toast.LENGTH_LONG)
                .show();

    }
}
