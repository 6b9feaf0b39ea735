/*
 * Undoes the early repost made by RepostStartRunnable after the request fails: the count drops by
 * one and the flag clears, then the button is re-enabled and the error shown.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;

class RepostErrorRunnable implements Runnable {
    final RepostCallback callback;
    final int errorCode;
    final String message;

    RepostErrorRunnable(RepostCallback repostCallback, int i, String str) {
        this.callback = repostCallback;
        this.errorCode = i;
        this.message = str;
    }

    @Override
    public void run() {
        // Relies on the start step having added one; for example, 5 became 6 at start and goes
        // back to 5 here.
        this.callback.fragment.post.setRepost_count(this.callback.fragment.post.getRepost_count() - 1);
        this.callback.fragment.post.setIs_reposted(false);
        this.callback.fragment.updateRepostState();
        this.callback.fragment.repostButton.setClickable(true);
        FranklyApi.showErrorCode(this.callback.fragment.activity, this.errorCode, this.message);
    }
}
