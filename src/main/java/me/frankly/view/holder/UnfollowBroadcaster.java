/*
 * Runs after an unfollow succeeds. It sends an in-app "follow-user" broadcast with the user id and
 * is_following false, in the same shape FollowBroadcaster sends, then clears the profile cache.
 */
package me.frankly.view.holder;

import android.content.Intent;

class UnfollowBroadcaster implements Runnable {
    final UnfollowCallback callback;

    UnfollowBroadcaster(UnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("follow-user");
        intent.putExtra("userId", this.callback.holder.user.getId());
        intent.putExtra("is_following", false);
        android.support.v4.content.LocalBroadcastManager.getInstance(this.callback.holder.activity).sendBroadcast(intent);
        this.callback.holder.clearProfileCache();
    }
}
