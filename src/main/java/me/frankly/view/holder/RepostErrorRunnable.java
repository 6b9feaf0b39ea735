/*
 * Rolls back a failed unrepost and is posted to the UI thread by UnrepostCallback.onError. It
 * restores the count and reposted flag that UnrepostStartRunnable removed, redraws the icon,
 * re-enables the button and shows the error code and message.
 */
package me.frankly.view.holder;

import me.frankly.config.FranklyApi;

class RepostErrorRunnable implements Runnable {
    final int code;
    final UnrepostCallback parent;
    final String message;

    RepostErrorRunnable(UnrepostCallback repostCallback, int code, String message) {
        parent = repostCallback;
        this.code = code;
        this.message = message;
    }

    public void run() {
        parent.parent.post.setRepost_count(parent.parent.post.getRepost_count() + 1);
        parent.parent.post.setIs_reposted(true);
        parent.parent.updateRepostIcon();
        parent.parent.repostButton.setClickable(true);
        FranklyApi.showErrorCode(parent.parent.hostActivity, code, message);
    }
}
