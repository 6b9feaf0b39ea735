/*
 * Receives the progress of a repost request started from an AnswerCardView. Each stage posts a
 * runnable to the card's activity UI thread and hands it this callback, so the runnable can reach
 * the card through the card field.
 */
package me.frankly.view.holder;

import me.frankly.callback.RequestCallback;

class AddRepostCallback implements RequestCallback {
    final AnswerCardView card;

    AddRepostCallback(AnswerCardView card) {
        this.card = card;
    }

    @Override
    public void onStart() {
        card.hostActivity.runOnUiThread(new IncrementRepostRunnable(this));
    }

    @Override
    public void onSuccess(Object data) {
        card.hostActivity.runOnUiThread(new RepostRefreshRunnable(this));
    }

    @Override
    public void onError(int statusCode, String message) {
        // The status code and message from the request are passed unchanged to the failure
        // runnable.
        card.hostActivity.runOnUiThread(new RepostFailureRunnable(this, statusCode, message));
    }
}
