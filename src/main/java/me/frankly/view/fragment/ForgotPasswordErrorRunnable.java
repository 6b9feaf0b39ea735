/*
 * Runs on the UI thread after a failed forgot-password request. It closes the progress indicator
 * that requestForgotPassword opened and shows the error text inside the dialog.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class ForgotPasswordErrorRunnable implements Runnable {
    final ForgotPasswordCallback callback;
    final int errorCode;
    final String message;

    ForgotPasswordErrorRunnable(ForgotPasswordCallback forgotPasswordCallback, int i, String str) {
        callback = forgotPasswordCallback;
        errorCode = i;
        message = str;

    }

    @Override
    public void run() {
        callback.dialog.activity.dismissProgress();
        callback.dialog.errorView.setVisibility(View.VISIBLE);
        // FranklyApi.getErrorMessage builds the shown text from both the error code and the server
        // message.
        callback.dialog.errorView.setText(FranklyApi.getErrorMessage(callback.dialog.activity, errorCode, message));
    }
}
