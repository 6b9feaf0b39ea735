/*
 * Receives the stages of a follow request started from a discover card and posts each one to the
 * UI thread as its own runnable. Start shows a following label, success shows the followed state,
 * and failure restores the label with an error message. The fields carry what those runnables need
 * to remove the card, refresh caches and broadcast the change.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;

class DiscoverFollowRequestCallback implements RequestCallback {
    final String username;
    /**
     * Id of the list item to remove after a successful follow; it is distinct from userId, the
     * user being followed.
     */
    final String containerId;
    final String userId;
    final DiscoverUserViewHolder card;

    DiscoverFollowRequestCallback(DiscoverUserViewHolder card, String containerId, String userId, String username) {
        this.card = card;
        this.containerId = containerId;
        this.userId = userId;
        this.username = username;
    }

    @Override
    public void onRequestStarted() {
        card.adapter.activity.runOnUiThread(new ShowFollowingRunnable(this));
    }

    @Override
    public void onRequestSuccess(Object o) {
        card.adapter.activity.runOnUiThread(new ShowFollowedRunnable(this));
    }

    @Override
    public void onRequestFailure(int statusCode, String errorMessage) {
        card.adapter.activity.runOnUiThread(new ShowFollowErrorRunnable(this));
    }
}
