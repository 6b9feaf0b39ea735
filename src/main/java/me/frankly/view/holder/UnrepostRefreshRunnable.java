package me.frankly.view.holder;

class UnrepostRefreshRunnable implements Runnable {
    final RepostCallback parent;

    UnrepostRefreshRunnable(RepostCallback repostCallback) {
        parent = repostCallback;
    }

    /**
     * Success path re-enables the button and broadcasts with true, where the repost success passes
     * false.
     */
    public void run() {
        parent.parent.repostButton.setClickable(true);
        parent.parent.hostActivity.broadcastRepost(parent.parent.post.getId(), true, parent.parent.screenName);
    }
}
