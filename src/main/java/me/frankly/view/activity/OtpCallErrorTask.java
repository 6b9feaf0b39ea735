/*
 * Shows the error for a failed OTP call request on the UI thread: it hides progress, then shows
 * the code and message through FranklyApi, unless the LoginActivity is finishing.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;

class OtpCallErrorTask implements Runnable {

    final OtpCallRequestCallback callback;
    final int errorCode;
    final String errorMessage;

    OtpCallErrorTask(OtpCallRequestCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (!callback.activity.isFinishing()) {
            callback.activity.showProgress(false, null, false);
            FranklyApi.showErrorCode(callback.activity, errorCode, errorMessage);
        }
    }
}
