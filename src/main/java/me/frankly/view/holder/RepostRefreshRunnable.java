/*
 * Finishes a repost. It re-enables the repost button and broadcasts the post id with the flag
 * false and the card's screen name.
 */
package me.frankly.view.holder;

class RepostRefreshRunnable implements Runnable {
    final AddRepostCallback parent;

    RepostRefreshRunnable(AddRepostCallback callback) {
        parent = callback;
    }

    public void run() {
        parent.card.repostButton.setClickable(true);
        parent.card.hostActivity.broadcastRepost(parent.card.post.getId(), false, parent.card.screenName);
    }
}
