/*
 * Undoes the changes made by IncrementRepostRunnable. It subtracts one from the count, clears the
 * reposted flag, redraws the icon, re-enables the repost button and reports the error code and
 * message through FranklyApi.
 */
package me.frankly.view.holder;

import me.frankly.config.FranklyApi;

class RepostFailureRunnable implements Runnable {
    final int code;
    final String message;
    final AddRepostCallback parent;

    RepostFailureRunnable(AddRepostCallback callback, int code, String message) {
        parent = callback;
        this.code = code;
        this.message = message;
    }

    public void run() {
        parent.card.post.setRepost_count(parent.card.post.getRepost_count() - 1);
        parent.card.post.setIs_reposted(false);
        parent.card.updateRepostIcon();
        parent.card.repostButton.setClickable(true);
        FranklyApi.showErrorCode(parent.card.hostActivity, code, message);
    }
}
