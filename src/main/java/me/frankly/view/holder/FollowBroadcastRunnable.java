/*
 * Runs on the UI thread after a successful follow. It sets the host card's button to the ask label
 * and clears the user's caches. It then sends a local "follow-user" broadcast with the user id and
 * is_following true, and calls the host's onFollowed.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class FollowBroadcastRunnable implements Runnable {
    final FeaturedProfileFollowCallback holder;

    FollowBroadcastRunnable(FeaturedProfileFollowCallback callback) {
        holder = callback;
    }

    @Override
    public void run() {
        holder.host.followButtonText.setText(R.string.label_ask_allcaps);
        FranklyApi.invalidateUserCaches(holder.host.user.getId(), holder.host.user.getUsername());
        Intent broadCast = new Intent();
        broadCast.setAction("follow-user");
        broadCast.putExtra("userId", holder.host.user.getId());
        broadCast.putExtra("is_following", true);
        LocalBroadcastManager.getInstance(holder.host.activity).sendBroadcast(broadCast);
        holder.host.onFollowed();
    }
}
