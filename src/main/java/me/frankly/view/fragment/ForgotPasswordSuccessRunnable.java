/*
 * Runs on the UI thread after a successful forgot-password request: closes the progress indicator,
 * shows the success string through FranklyApi.showError, then closes the SignupDialog.
 */
package me.frankly.view.fragment;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class ForgotPasswordSuccessRunnable implements Runnable {
    final ForgotPasswordCallback callback;

    ForgotPasswordSuccessRunnable(ForgotPasswordCallback forgotPasswordCallback) {
        callback = forgotPasswordCallback;
    }

    @Override
    public void run() {
        callback.dialog.activity.dismissProgress();
        FranklyApi.showError(callback.dialog.activity, R.string.success_forgot_password);
        callback.dialog.dismiss();
    }
}
