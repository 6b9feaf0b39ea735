/*
 * Reverses FollowSuccessUpdate's optimistic change on the UI thread: the button goes back to the
 * follow label, the following flag clears, and the follower count drops by one and is redrawn.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class FollowFailureUpdate implements Runnable {
    final FollowCallback owner;

    FollowFailureUpdate(FollowCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.owner.followButton.setText(R.string.follow_caps);
        owner.owner.user.setIs_following(false);
        owner.owner.user.setFollower_count(owner.owner.user.getFollower_count() - 1);
        AppHelper.setFollowerCount(owner.owner.user.getFollower_count(), owner.owner.followersText);
    }
}
