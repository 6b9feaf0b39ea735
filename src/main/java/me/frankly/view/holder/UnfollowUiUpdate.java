/*
 * Switches the profile card to the unfollowed state on the UI thread. It shows the follow label in
 * the theme color, marks the user as not followed, lowers the follower count by one (42 becomes
 * 41) and redraws the count. It runs at request start, before the server answers.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class UnfollowUiUpdate implements Runnable {
    final UnfollowCallback callback;

    UnfollowUiUpdate(UnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.holder.followButton.setText(R.string.follow_caps);
        this.callback.holder.followButton.setTextColor(this.callback.holder.activity.getResources().getColor(R.color.app_theme_color));
        this.callback.holder.user.setIs_following(false);
        this.callback.holder.user.setFollower_count(this.callback.holder.user.getFollower_count() - 1);
        AppHelper.setFollowerCount(this.callback.holder.user.getFollower_count(), this.callback.holder.followersText);
    }
}
