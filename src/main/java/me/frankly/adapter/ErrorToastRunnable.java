/*
 * Runs on the UI thread after a failed action request: it hides the adapter activity's progress
 * indicator and shows a long failure toast.
 */
package me.frankly.adapter;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
    final ActionCallback callback;

    ErrorToastRunnable(ActionCallback abusecallback) {
        callback = abusecallback;
    }

    @Override
    public void run() {
        callback.adapter.activity.dismissProgress();
        Toast.makeText(callback.adapter.activity, "Request Failed. Please try again.", 1).show();
    }
}
