/*
 * Keeps HomeActivity.configChecked true while a home request is pending, and hands the response to
 * HomeNotificationRunnable on the UI thread.
 */
package me.frankly.view.activity;

import me.frankly.callback.RequestCallback;

class HomeLoginCallback implements RequestCallback {
    final HomeActivity activity;

    HomeLoginCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        activity.configChecked = true;
    }

    @Override
    public void onResponse(Object response) {
        this.activity.runOnUiThread(new HomeNotificationRunnable(this, response));
    }

    @Override
    public void onError(int errorCode, String msg) {
        // The flag is reset here on failure, and by HomeNotificationRunnable after a response.
        activity.configChecked = false;
    }
}
