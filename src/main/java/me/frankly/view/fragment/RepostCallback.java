/*
 * Routes each stage of a repost request to the UI thread. The start step applies the repost at
 * once, the error step rolls it back and shows the message, and the success step re-enables the
 * button and broadcasts the repost.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;

class RepostCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    RepostCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
        this.fragment.activity.runOnUiThread(new RepostStartRunnable(this));
    }

    @Override
    public void onError(int i, String str) {
        this.fragment.activity.runOnUiThread(new RepostErrorRunnable(this, i, str));
    }

    @Override
    public void onSuccess(Object obj) {
        this.fragment.activity.runOnUiThread(new RepostSuccessRunnable(this));
    }

}
