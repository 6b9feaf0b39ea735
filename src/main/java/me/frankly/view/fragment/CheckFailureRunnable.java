/*
 * Runs on the UI thread after a username availability request fails. It puts the form into the
 * failed state: the spinner is hidden, the red icon shown, the fail counter raised and the error
 * text taken from FranklyApi.getErrorMessage. It also raises pendingCheck so that
 * retryPendingCheck can repeat the check.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class CheckFailureRunnable implements Runnable {
    final UsernameCheckCallback callback;
    final int code;
    final String message;

    CheckFailureRunnable(UsernameCheckCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Does nothing once the fragment is detached from its activity.
        if (callback.task.fragment.isAdded()) {
            callback.task.fragment.progressWheel.stopSpinning();
            callback.task.fragment.progressWheel.setVisibility(View.INVISIBLE);
            callback.task.fragment.setValidationIcon(true, false);
            callback.task.fragment.eventProperties.userNameFailsCount++;
            callback.task.fragment.showError(FranklyApi.getErrorMessage(callback.task.fragment.activity, code, message), true);
            callback.task.fragment.pendingCheck = true;
        }
    }
}
