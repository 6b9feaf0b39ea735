/*
 * Posted from FeaturedProfileFollowCallback.onStart before the reply arrives: shows the following
 * label, sets the following flag and adds one to the displayed follower count.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class FollowUiRunnable implements Runnable {
    final FeaturedProfileFollowCallback holder;

    FollowUiRunnable(final FeaturedProfileFollowCallback callback) {
        holder = callback;
    }

    @Override
    public void run() {
        holder.host.followButtonText.setText(R.string.label_following_caps);
        holder.host.user.setIs_following(true);
        holder.host.user.setFollower_count(holder.host.user.getFollower_count() + 1);
        AppHelper.setFollowerCount(holder.host.user.getFollower_count(), holder.host.followersText);
    }
}
