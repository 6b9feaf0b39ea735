/*
 * Posted to the UI thread by MultiPurposeCallback.onSuccess once the follow request succeeds.
 */
package me.frankly.view.activity;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class FollowStartTask implements Runnable {

    final MultiPurposeCallback callback;

    FollowStartTask(MultiPurposeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The current isFollowing value picks the follow or unfollow message, and either one is
        // formatted with headerText.
        if (callback.activity.isFollowing)
            FranklyApi.showErrorMessage(callback.activity, callback.activity.getString(R.string.category_follow_start, callback.activity.headerText));
        else
            FranklyApi.showErrorMessage(callback.activity, callback.activity.getString(R.string.category_unfollow_start, callback.activity.headerText));
        // Broadcasts the same isFollowing value that chose the message.
        callback.activity.broadcastFollowChange(callback.activity.isFollowing);
        callback.activity.showUpcomingFeature();
    }
}
