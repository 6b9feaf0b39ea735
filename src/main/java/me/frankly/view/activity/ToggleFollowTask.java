/*
 * Posted when the follow request fails: it inverts the activity's isFollowing and then calls
 * showUpcomingFeature.
 */
package me.frankly.view.activity;

class ToggleFollowTask implements Runnable {

    final MultiPurposeCallback callback;

    ToggleFollowTask(MultiPurposeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.isFollowing = !callback.activity.isFollowing;
        callback.activity.showUpcomingFeature();
    }
}
