/*
 * Optimistically shows the card as followed, on the UI thread, as soon as a follow request starts.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class FollowSuccessUpdate implements Runnable {
    final FollowCallback owner;

    FollowSuccessUpdate(FollowCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.owner.followButton.setText(R.string.label_following_caps);
        owner.owner.followButton.setTextColor(owner.owner.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        owner.owner.user.setIs_following(true);
        // Together with FollowFailureUpdate's decrement, a failed follow leaves the count where it
        // began, for example 10 → 11 → 10.
        owner.owner.user.setFollower_count(owner.owner.user.getFollower_count() + 1);
        AppHelper.setFollowerCount(owner.owner.user.getFollower_count(), owner.owner.followersText);
    }
}
