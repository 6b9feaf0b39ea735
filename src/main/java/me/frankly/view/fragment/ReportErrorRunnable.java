/*
 * After a failed report, closes the progress dialog and shows a long toast asking the user to try
 * again.
 */
package me.frankly.view.fragment;

import android.widget.Toast;

class ReportErrorRunnable implements Runnable {
    final ReportCallback callback;

    ReportErrorRunnable(ReportCallback reportCallback) {
        this.callback = reportCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.activity.dismissProgress();
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.callback.fragment.activity, "Request Failed. Please try again.", 1).show();
    }
}
