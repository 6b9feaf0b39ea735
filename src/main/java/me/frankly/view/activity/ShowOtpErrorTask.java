/*
 * Posted by OtpAddedCallback.onError, it passes the code and message to LoginActivity.showError.
 * It has no finishing check of its own; the callback checks before posting.
 */
package me.frankly.view.activity;

class ShowOtpErrorTask implements Runnable {

    final OtpAddedCallback callback;
    final int errorCode;
    final String errorMessage;

    ShowOtpErrorTask(OtpAddedCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        callback.activity.showError(errorCode, errorMessage);
    }
}
