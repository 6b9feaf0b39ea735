package me.frankly.adapter;

import me.frankly.R;

/**
 * Switches the follow icon to its followed image and makes it unclickable while a user follow
 * request is running.
 */
class FollowStartedTask implements Runnable {
    final FollowRequestCallback callback;

    FollowStartedTask(FollowRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.followIcon.setBackgroundResource(R.drawable.img_followed_friends);
        callback.followIcon.setClickable(false);
    }
}
