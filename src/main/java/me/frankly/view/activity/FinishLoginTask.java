/*
 * Runs on the UI thread at the end of OtpAddedCallback's mode 2 path. It hides progress, reports
 * RESULT_OK and closes the LoginActivity.
 */
package me.frankly.view.activity;

import android.app.Activity;

class FinishLoginTask implements Runnable {

    final OtpAddedCallback callback;

    FinishLoginTask(OtpAddedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showProgress(false, null, false);
        // The result is set before finish so that it is delivered to the caller.
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
