/*
 * Sends the delayed server report for a swiped-out question; SwipeDeleteCallback posts it two
 * seconds after the swipe.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class PendingDeleteRunnable implements Runnable {
    final SwipeDeleteCallback swipeCallback;
    final RequestCallback responseCallback;

    PendingDeleteRunnable(SwipeDeleteCallback swipeDeleteCallback, RequestCallback responseCallback) {
        this.swipeCallback = swipeDeleteCallback;
        this.responseCallback = responseCallback;
    }
    @Override
    public void run() {
        // undoRequested is one flag shared by all swipes: each swipe resets it and undo sets it,
        // so this check sees the latest state. When it passes, the oldest entry of
        // deletedQuestions is reported and then removed.
        if(!swipeCallback.fragment.undoRequested) {
            FranklyApi.reportQuestion(swipeCallback.fragment.getContext(),swipeCallback.fragment.deletedQuestions.get(0).getQuestion(),responseCallback);
            this.swipeCallback.fragment.deletedQuestions.remove(0);
        }
    }
}
