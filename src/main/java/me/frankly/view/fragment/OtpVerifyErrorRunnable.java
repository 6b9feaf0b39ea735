/*
 * Shows a failed OTP verification on the UI thread. It closes the progress dialog, then shows
 * FranklyApi's message for the code as the PIN error and logs it as "Invalid OTP" through
 * showError.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;

class OtpVerifyErrorRunnable implements Runnable {

    final OtpVerifyCallback callback;
    final int code;
    final String message;

    OtpVerifyErrorRunnable(OtpVerifyCallback callback, int errCode, String message) {
        this.callback = callback;
        this.code = errCode;
        this.message = message;
    }

    @Override
    public void run() {
        callback.fragment.activity.dismissProgress();
        callback.fragment.showError(FranklyApi.getErrorMessage(
                callback.fragment.activity, code, message),"Invalid OTP");
    }
}
