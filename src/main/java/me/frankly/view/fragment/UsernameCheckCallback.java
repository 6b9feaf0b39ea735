/*
 * Receives the result of the availability request sent by UsernameCheckTask. It hands the result
 * to the UI thread as a CheckSuccessRunnable or a CheckFailureRunnable.
 */
package me.frankly.view.fragment;

import me.frankly.callback.RequestCallback;

class UsernameCheckCallback implements RequestCallback {
    final UsernameCheckTask task;

    UsernameCheckCallback(UsernameCheckTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String error) {
        // Cleared on the calling thread before the UI update is posted.
        task.fragment.checkInProgress = false;
        task.fragment.activity.runOnUiThread(new CheckFailureRunnable(this, errorCode, error));
    }

    @Override
    public void onSuccess(Object response) {
        if (task.fragment.isAdded()) {
            task.fragment.activity.runOnUiThread(new CheckSuccessRunnable(this, response));
        }
    }
}
