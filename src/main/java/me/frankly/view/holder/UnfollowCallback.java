/*
 * Drives an unfollow from a profile card before the server answers. On start the card switches to
 * unfollowed; on error FollowUiUpdate restores the followed state; on success it tracks "User
 * unfollowed" and broadcasts the change. Every view change is posted to the UI thread.
 */
package me.frankly.view.holder;

import me.frankly.listener.RequestCallback;

class UnfollowCallback implements RequestCallback {
    final ProfileCardHolder holder;

    UnfollowCallback(ProfileCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {
        this.holder.activity.runOnUiThread(new UnfollowUiUpdate(this));
    }

    @Override
    public void onError(int code, String message) {
        this.holder.activity.runOnUiThread(new FollowUiUpdate(this));
    }

    @Override
    public void onSuccess(Object response) {
        this.holder.activity.trackEvent("User unfollowed", this.holder.eventProperties);
        this.holder.activity.runOnUiThread(new UnfollowBroadcaster(this));
    }
}
