/*
 * Once the repost request succeeds, re-enables the button and broadcasts the repost for the post
 * id, passing false and null.
 */
package me.frankly.view.fragment;

class RepostSuccessRunnable implements Runnable {
    final RepostCallback callback;

    RepostSuccessRunnable(RepostCallback repostCallback) {
        this.callback = repostCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.repostButton.setClickable(true);
        this.callback.fragment.activity.broadcastRepost(this.callback.fragment.post.getId(), false, null);
    }
}
