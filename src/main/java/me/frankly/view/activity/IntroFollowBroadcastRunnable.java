/*
 * Completes a successful follow on the UI thread. It re-enables the follow button, invalidates the
 * user's caches by id and username, broadcasts the new state and logs a profile view.
 */
package me.frankly.view.activity;

import android.content.Intent;

import me.frankly.config.FranklyApi;

class IntroFollowBroadcastRunnable implements Runnable {
    final IntroFollowCallback callback;

    IntroFollowBroadcastRunnable(IntroFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.followImage.setEnabled(true);
        FranklyApi.invalidateUserCaches(callback.activity.user.getId(), callback.activity.user.getUsername());
        Intent intent = new Intent();
        // Receivers of "follow-user", such as VideoPostsActivity, update that user's is_following
        // from these extras.
        intent.setAction("follow-user");
        intent.putExtra("userId", callback.activity.user.getId());
        intent.putExtra("is_following", true);
        android.support.v4.content.LocalBroadcastManager.getInstance(callback.activity).sendBroadcast(intent);
        callback.activity.logProfileView();
    }
}
