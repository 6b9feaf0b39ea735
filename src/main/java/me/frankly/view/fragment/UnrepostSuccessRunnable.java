/*
 * Once the un-repost request succeeds, re-enables the button and broadcasts the change for the
 * post id, passing true and null.
 */
package me.frankly.view.fragment;

class UnrepostSuccessRunnable implements Runnable {
    final UnrepostCallback callback;

    UnrepostSuccessRunnable(UnrepostCallback unrepostCallback) {
        this.callback = unrepostCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.repostButton.setClickable(true);
        this.callback.fragment.activity.broadcastRepost(this.callback.fragment.post.getId(), true, null);
    }
}
