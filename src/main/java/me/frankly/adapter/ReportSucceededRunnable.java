/*
 * UI-thread step after a successful report: confirms with a long toast, then removes the question
 * at the position captured when the report started.
 */
package me.frankly.adapter;

import android.widget.Toast;

class ReportSucceededRunnable implements Runnable {
    final ReportQuestionCallback callback;

    ReportSucceededRunnable(ReportQuestionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.owner.activity, "This Question has been reported.", Toast.LENGTH_LONG).show();
        callback.owner.removeQuestionAt(callback.position);

    }
}
