/*
 * Runs after a follow succeeds. It invalidates the user's cached data by id and username, then
 * sends an in-app "follow-user" broadcast with the user id and is_following true so listening
 * screens can update. Finally it clears the profile cache.
 */
package me.frankly.view.holder;

import android.content.Intent;

import me.frankly.config.FranklyApi;

class FollowBroadcaster implements Runnable {
    final FollowCallback owner;

    FollowBroadcaster(FollowCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FranklyApi.invalidateUserCaches(this.owner.owner.user.getId(), this.owner.owner.user.getUsername());
        Intent intent = new Intent();
        intent.setAction("follow-user");
        intent.putExtra("userId", this.owner.owner.user.getId());
        intent.putExtra("is_following", true);
        android.support.v4.content.LocalBroadcastManager.getInstance(this.owner.owner.activity).sendBroadcast(intent);
        this.owner.owner.clearProfileCache();
    }
}
