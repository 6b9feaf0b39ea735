/*
 * The start of an unrepost disables the button, subtracts one from the count, clears the reposted
 * flag and redraws the icon. RepostErrorRunnable restores these on error.
 */
package me.frankly.view.holder;

class UnrepostStartRunnable implements Runnable {
    final UnrepostCallback parent;

    UnrepostStartRunnable(UnrepostCallback repostCallback) {
        parent = repostCallback;
    }

    public void run() {
        parent.parent.repostButton.setClickable(false);
        parent.parent.post.setRepost_count(parent.parent.post.getRepost_count() - 1);
        parent.parent.post.setIs_reposted(false);
        parent.parent.updateRepostIcon();
    }
}
