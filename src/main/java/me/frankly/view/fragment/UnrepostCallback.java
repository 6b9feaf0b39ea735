/*
 * Routes each stage of an un-repost request to the UI thread. The start step removes the repost at
 * once, the error step restores it and shows the message, and the success step re-enables the
 * button and broadcasts the change.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;

class UnrepostCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    UnrepostCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
        this.fragment.activity.runOnUiThread(new UnrepostStartRunnable(this));
    }

    @Override
    public void onError(int i, String str) {
        this.fragment.activity.runOnUiThread(new UnrepostErrorRunnable(this, i, str));
    }

    @Override
    public void onSuccess(Object obj) {
        this.fragment.activity.runOnUiThread(new UnrepostSuccessRunnable(this));
    }

}
