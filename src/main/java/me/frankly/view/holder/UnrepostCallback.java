/*
 * Request callback for undoing a repost on an answer card. Each event is moved to the UI thread
 * through the host activity. Start applies the count change up front, error rolls it back, and
 * success broadcasts the result.
 */
package me.frankly.view.holder;

import me.frankly.callback.RequestCallback;

class UnrepostCallback implements RequestCallback {
    final AnswerCardView parent;

    UnrepostCallback(AnswerCardView answerCardView) {
        parent = answerCardView;
    }

    @Override
    public void onStart() {
        parent.hostActivity.runOnUiThread(new UnrepostStartRunnable(this));
    }

    @Override
    public void onError(int i, String str) {
        parent.hostActivity.runOnUiThread(new RepostErrorRunnable(this, i, str));
    }

    @Override
    public void onSuccess(Object obj) {
        parent.hostActivity.runOnUiThread(new UnrepostRefreshRunnable(this));
    }
}
