/*
 * Finishes a follow from a discover card on the UI thread once the delay has passed. It removes
 * the card's item from the adapter by container id and invalidates cached data for the followed
 * user. It then sends a local "follow-user" broadcast with the user id and is_following true.
 * Receivers registered with LocalBroadcastManager in the same app can then update their own state.
 */
package me.frankly.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.config.FranklyApi;

class FollowBroadcastRunnable implements Runnable {
    final DiscoverFollowDelayThread delayThread;

    FollowBroadcastRunnable(DiscoverFollowDelayThread delayThread) {
        this.delayThread = delayThread;
    }

    @Override
    public void run() {
        delayThread.followed.callback.card.adapter.removeItem(delayThread.followed.callback.containerId);
        FranklyApi.invalidateUserCaches(delayThread.followed.callback.userId, delayThread.followed.callback.username);
        Intent followIntent = new Intent();
        followIntent.setAction("follow-user");
        followIntent.putExtra("userId", delayThread.followed.callback.userId);
        followIntent.putExtra("is_following", true);
        LocalBroadcastManager.getInstance(delayThread.followed.callback.card.adapter.activity).sendBroadcast(followIntent);
    }
}
