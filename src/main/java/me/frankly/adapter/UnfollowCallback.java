/*
 * Callback for an unfollow request. All three events are ignored, so the flag set by unfollowUser
 * stays as it is.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;

class UnfollowCallback implements RequestCallback {

    final SearchResultsAdapter owner;

    UnfollowCallback(SearchResultsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSuccess(Object result) {

    }
}
