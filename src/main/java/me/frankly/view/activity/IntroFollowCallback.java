/*
 * Runs the follow request for the intro video screen. The UI switches to followed when the request
 * starts and switches back on error. On success an event is tracked and the change is broadcast,
 * with each UI step posted to the main thread.
 */
package me.frankly.view.activity;

import me.frankly.callback.RequestCallback;

class IntroFollowCallback implements RequestCallback {
    final IntroVideoActivity activity;

    IntroFollowCallback(IntroVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        activity.runOnUiThread(new IntroFollowedRunnable(this));
    }

    @Override
    public void onError(int errorCode, String msg) {
        activity.runOnUiThread(new IntroFollowRevertRunnable(this));
    }

    @Override
    public void onResponse(Object response) {
        activity.trackEvent("User followed", activity.trackingProperties);
        activity.runOnUiThread(new IntroFollowBroadcastRunnable(this));
    }
}
