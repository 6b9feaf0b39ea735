/*
 * Puts the profile card back into the followed state. It is posted when an unfollow request fails,
 * so it restores the label, marks the user as followed and adds one back to the follower count (41
 * becomes 42), then redraws the count.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class FollowUiUpdate implements Runnable {
    final UnfollowCallback callback;

    FollowUiUpdate(UnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.holder.followButton.setText(R.string.label_following_caps);
        this.callback.holder.user.setIs_following(true);
        this.callback.holder.user.setFollower_count(this.callback.holder.user.getFollower_count() + 1);
        AppHelper.setFollowerCount(this.callback.holder.user.getFollower_count(), this.callback.holder.followersText);
    }
}
