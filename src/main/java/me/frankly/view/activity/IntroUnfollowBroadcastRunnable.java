/*
 * Completes a successful unfollow on the UI thread. It re-enables the button, broadcasts
 * "follow-user" with is_following false and logs a profile view. Unlike the follow path, it leaves
 * user caches alone.
 */
package me.frankly.view.activity;

import android.content.Intent;

class IntroUnfollowBroadcastRunnable implements Runnable {
    final IntroUnfollowCallback callback;

    IntroUnfollowBroadcastRunnable(IntroUnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.followImage.setEnabled(true);
        Intent intent = new Intent();
        intent.setAction("follow-user");
        intent.putExtra("userId", callback.activity.user.getId());
        intent.putExtra("is_following", false);
        android.support.v4.content.LocalBroadcastManager.getInstance(callback.activity).sendBroadcast(intent);
        callback.activity.logProfileView();
    }
}
