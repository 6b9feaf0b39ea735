/*
 * Runs the unfollow request for the intro video screen. The UI switches to unfollowed when the
 * request starts and is restored on error. On success an event is tracked and the change is
 * broadcast, with each UI step on the main thread.
 */
package me.frankly.view.activity;

import me.frankly.callback.RequestCallback;

class IntroUnfollowCallback implements RequestCallback {
    final IntroVideoActivity activity;

    IntroUnfollowCallback(IntroVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        activity.runOnUiThread(new IntroUnfollowedRunnable(this));
    }

    @Override
    public void onError(int errorCode, String msg) {
        activity.runOnUiThread(new IntroUnfollowRevertRunnable(this));
    }

    @Override
    public void onResponse(Object response) {
        activity.trackEvent("User unfollowed", activity.trackingProperties);
        activity.runOnUiThread(new IntroUnfollowBroadcastRunnable(this));
    }
}
