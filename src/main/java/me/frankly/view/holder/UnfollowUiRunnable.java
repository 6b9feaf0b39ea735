/*
 * Posted from FeaturedProfileFollowCallback.onError to reverse FollowUiRunnable: restores the
 * follow label, clears the following flag and subtracts one, so 10 raised to 11 returns to 10.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class UnfollowUiRunnable implements Runnable {
    final FeaturedProfileFollowCallback holder;

    UnfollowUiRunnable(final FeaturedProfileFollowCallback callback) {
        holder = callback;
    }

    @Override
    public void run() {
        holder.host.followButtonText.setText(R.string.follow_caps);
        holder.host.user.setIs_following(false);
        holder.host.user.setFollower_count(holder.host.user.getFollower_count() - 1);
        AppHelper.setFollowerCount(holder.host.user.getFollower_count(), holder.host.followersText);
    }
}
