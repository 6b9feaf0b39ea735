package me.frankly.view.holder;

import me.frankly.callback.RequestCallback;

/**
 * Each request callback hands its view changes to runOnUiThread. Start undoes the repost before
 * the server answers, and error restores it.
 */
class RepostCallback implements RequestCallback {
    final AnswerCardView parent;

    RepostCallback(AnswerCardView answerCardView) {
        parent = answerCardView;
    }

    @Override
    public void onStart() {
        parent.activity.runOnUiThread(new UnrepostStartRunnable(this));
    }

    @Override
    public void onError(int i, String str) {
        parent.activity.runOnUiThread(new RepostErrorRunnable(this, i, str));
    }

    @Override
    public void onSuccess(Object obj) {
        parent.activity.runOnUiThread(new UnrepostRefreshRunnable(this));
    }
}
