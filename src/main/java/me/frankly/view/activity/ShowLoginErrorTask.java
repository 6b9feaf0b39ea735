/*
 * Shows a login error on the UI thread after hiding progress.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;

class ShowLoginErrorTask implements Runnable {
    final LoginActivity activity;
    final int errorCode;
    final String errorMessage;

    ShowLoginErrorTask(LoginActivity activity, int errorCode, String errorMessage) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        activity.showProgress(false, null, false);
        // 409 is shown directly through showErrorCode. Every other code is turned into a message
        // and passed to handleFragmentError with false.
        if (errorCode == 409) {
            FranklyApi.showErrorCode(activity, errorCode, errorMessage);
        } else {
            String message = FranklyApi.getErrorMessage(activity, errorCode, errorMessage);
            activity.handleFragmentError(false, message);
        }
    }
}
