/*
 * Updates the card's post: it disables the repost button, adds one to the repost count, marks the
 * post reposted and redraws the icon. RepostFailureRunnable reverses exactly these changes.
 */
package me.frankly.view.holder;

class IncrementRepostRunnable implements Runnable {
    final AddRepostCallback parent;

    IncrementRepostRunnable(AddRepostCallback callback) {
        parent = callback;
    }

    public void run() {
        parent.card.repostButton.setClickable(false);
        parent.card.post.setRepost_count(parent.card.post.getRepost_count() + 1);
        parent.card.post.setIs_reposted(true);
        parent.card.updateRepostIcon();
    }
}
