/*
 * Undoes IntroFollowedRunnable after a failed follow. It restores the follow icon, re-enables the
 * button and removes the added follower, so a count that went from 10 to 11 returns to 10.
 */
package me.frankly.view.activity;

import me.frankly.R;

class IntroFollowRevertRunnable implements Runnable {
    final IntroFollowCallback callback;

    IntroFollowRevertRunnable(IntroFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.followImage.setImageResource(R.drawable.btn_follow);
        callback.activity.followImage.setEnabled(true);
        callback.activity.user.setIs_following(false);
        callback.activity.user.setFollower_count(callback.activity.user.getFollower_count() - 1);
    }
}
