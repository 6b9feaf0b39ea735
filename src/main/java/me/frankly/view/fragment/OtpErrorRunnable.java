/*
 * Runs on the UI thread after a failed OTP request. If the dialog is still attached and its
 * activity is not finishing, it closes the progress indicator and shows the error through
 * FranklyApi.showErrorCode.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;

class OtpErrorRunnable implements Runnable {
    final OtpRequestCallback callback;
    final int errorCode;
    final String message;

    OtpErrorRunnable(OtpRequestCallback otpRequestCallback, int i, String str) {
        callback = otpRequestCallback;
        errorCode = i;
        message = str;

    }

    @Override
    public void run() {
        // Checked again here because the dialog can be detached between posting and running.
        if (!callback.dialog.isAdded() || callback.dialog.activity.isFinishing())
            return;
        callback.dialog.activity.dismissProgress();
        FranklyApi.showErrorCode(callback.dialog.activity, errorCode, message);
    }
}
