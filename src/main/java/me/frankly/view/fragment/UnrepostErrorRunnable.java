/*
 * Restores the repost removed by UnrepostStartRunnable after the request fails: the count rises by
 * one and the flag is set again, then the button is re-enabled and the error shown.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;

class UnrepostErrorRunnable implements Runnable {
    final UnrepostCallback callback;
    final int errorCode;
    final String message;

    UnrepostErrorRunnable(UnrepostCallback unrepostCallback, int i, String str) {
        this.callback = unrepostCallback;
        this.errorCode = i;
        this.message = str;
    }

    @Override
    public void run() {
        // Relies on the start step having subtracted one; for example, 6 became 5 at start and
        // goes back to 6 here.
        this.callback.fragment.post.setRepost_count(this.callback.fragment.post.getRepost_count() + 1);
        this.callback.fragment.post.setIs_reposted(true);
        this.callback.fragment.updateRepostState();
        this.callback.fragment.repostButton.setClickable(true);
        FranklyApi.showErrorCode(this.callback.fragment.activity, this.errorCode, this.message);
    }
}
