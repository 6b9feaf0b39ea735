/*
 * Shows the follow before the server answers: following icon, marked as followed, one follower
 * added. The button stays disabled until the broadcast or revert runnable re-enables it.
 */
package me.frankly.view.activity;

import me.frankly.R;

class IntroFollowedRunnable implements Runnable {
    final IntroFollowCallback callback;

    IntroFollowedRunnable(IntroFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.followImage.setImageResource(R.drawable.btn_following);
        callback.activity.followImage.setEnabled(false);
        callback.activity.user.setIs_following(true);
        callback.activity.user.setFollower_count(callback.activity.user.getFollower_count() + 1);
    }
}
