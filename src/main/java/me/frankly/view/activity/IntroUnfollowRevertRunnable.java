/*
 * Undoes IntroUnfollowedRunnable after a failed unfollow. It restores the following icon and
 * followed state, re-enables the button and adds back the removed follower, so 10 that dropped to
 * 9 returns to 10.
 */
package me.frankly.view.activity;

import me.frankly.R;

class IntroUnfollowRevertRunnable implements Runnable {
    final IntroUnfollowCallback callback;

    IntroUnfollowRevertRunnable(IntroUnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.followImage.setImageResource(R.drawable.btn_following);
        callback.activity.followImage.setEnabled(true);
        callback.activity.user.setIs_following(true);
        callback.activity.user.setFollower_count(callback.activity.user.getFollower_count() + 1);
    }
}
