/*
 * Shows the unfollow before the server answers: follow icon, marked not followed, one follower
 * removed. The button stays disabled until the broadcast or revert runnable re-enables it.
 */
package me.frankly.view.activity;

import me.frankly.R;

class IntroUnfollowedRunnable implements Runnable {
    final IntroUnfollowCallback callback;

    IntroUnfollowedRunnable(IntroUnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.followImage.setImageResource(R.drawable.btn_follow);
        callback.activity.followImage.setEnabled(false);
        callback.activity.user.setIs_following(false);
        callback.activity.user.setFollower_count(callback.activity.user.getFollower_count() - 1);
    }
}
