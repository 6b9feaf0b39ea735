/*
 * Receives the server reply to SignupDialog's forgot-password request. It forwards success or
 * failure to the activity's UI thread as a runnable that holds this callback, and so reaches the
 * dialog.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;

class ForgotPasswordCallback implements RequestCallback {
    final SignupDialog dialog;

    ForgotPasswordCallback(SignupDialog signupDialog) {
        dialog = signupDialog;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object json) {
        // View updates are posted to the UI thread rather than run inside this callback.
        dialog.activity.runOnUiThread(new ForgotPasswordSuccessRunnable(this));
    }

    @Override
    public void onError(int errorCode, String message) {
        dialog.activity.runOnUiThread(new ForgotPasswordErrorRunnable(this, errorCode, message));
    }
}
