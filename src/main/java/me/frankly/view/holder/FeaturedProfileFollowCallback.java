/*
 * Reacts to a follow request started by FeaturedProfileCardHolder. onStart posts FollowUiRunnable
 * to mark the user followed at once, and onError posts UnfollowUiRunnable to undo that. onSuccess
 * logs the event and posts FollowBroadcastRunnable, so every view change runs on the host
 * activity's UI thread.
 */
package me.frankly.view.holder;

import me.frankly.listener.RequestCallback;

class FeaturedProfileFollowCallback implements RequestCallback {
    final FeaturedProfileCardHolder host;

    FeaturedProfileFollowCallback(FeaturedProfileCardHolder holder) {
        host = holder;
    }

    @Override
    public void onStart() {
        host.activity.runOnUiThread(new FollowUiRunnable(this));
    }

    @Override
    public void onError(int code, String message) {
        final FeaturedProfileFollowCallback holder = FeaturedProfileFollowCallback.this;
        holder.host.activity.runOnUiThread(new UnfollowUiRunnable(holder));
    }

    @Override
    public void onSuccess(final Object raw) {
        FeaturedProfileFollowCallback callback = FeaturedProfileFollowCallback.this;
        callback.host.activity.trackEvent("User followed", callback.host.eventProperties);
        host.activity.runOnUiThread(new FollowBroadcastRunnable(this));
    }
}
