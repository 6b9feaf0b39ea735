/*
 * Follow-request callback for MultiPurposeActivity that moves both outcomes to the UI thread.
 * Success posts FollowStartTask; failure posts ToggleFollowTask, which inverts isFollowing.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;

class MultiPurposeCallback implements RequestCallback {

    final MultiPurposeActivity activity;

    MultiPurposeCallback(MultiPurposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {
        activity.runOnUiThread(new FollowStartTask(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.runOnUiThread(new ToggleFollowTask(this));
    }
}
