/*
 * Runnable that calls LoginActivity.showProgress with true, so the call can be posted to the UI
 * thread.
 */
package me.frankly.view.activity;

class ResetLoginTask implements Runnable {

    final LoginActivity activity;

    ResetLoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgress(true, null, false);
    }
}
