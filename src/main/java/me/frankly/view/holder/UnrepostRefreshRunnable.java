/*
 * The success step of an unrepost re-enables the repost button. It then broadcasts the post id and
 * the card's screen name with the flag true, the opposite of RepostRefreshRunnable.
 */
package me.frankly.view.holder;

class UnrepostRefreshRunnable implements Runnable {
    final UnrepostCallback parent;

    UnrepostRefreshRunnable(UnrepostCallback repostCallback) {
        parent = repostCallback;
    }

    public void run() {
        parent.parent.repostButton.setClickable(true);
        parent.parent.hostActivity.broadcastRepost(parent.parent.post.getId(), true, parent.parent.screenName);
    }
}
