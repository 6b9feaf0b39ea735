/*
 * Callback for a follow request that updates the card before the server answers. When the request
 * starts, the card switches to the following state. An error reverts that change, and success
 * records the event before handing off to FollowBroadcaster.
 */
package me.frankly.view.holder;

import me.frankly.callback.RequestCallback;

class FollowCallback implements RequestCallback {
    final ProfileCardHolder owner;

    FollowCallback(ProfileCardHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        // Runs on the UI thread because the runnable changes views; this optimistic update is what
        // FollowFailureUpdate later reverses.
        owner.activity.runOnUiThread(new FollowSuccessUpdate(this));
    }

    @Override
    public void onError(int code, String message) {
        owner.activity.runOnUiThread(new FollowFailureUpdate(this));
    }

    @Override
    public void onSuccess(Object response) {
        owner.activity.trackEvent("User followed", owner.eventProperties);

        owner.activity.runOnUiThread(new FollowBroadcaster(this));
    }
}
