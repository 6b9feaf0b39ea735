/*
 * Removes a repost before the server answers: disables the button so it cannot be pressed again,
 * subtracts one from the count and clears the reposted flag.
 */
package me.frankly.view.fragment;

class UnrepostStartRunnable implements Runnable {
    final UnrepostCallback callback;

    UnrepostStartRunnable(UnrepostCallback unrepostCallback) {
        this.callback = unrepostCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.repostButton.setClickable(false);
        VideoAnswerFragment videoAnswerFragment = this.callback.fragment;
        videoAnswerFragment.post.setRepost_count(videoAnswerFragment.post.getRepost_count() - 1);
        this.callback.fragment.post.setIs_reposted(false);
        // Redraws the repost control from the updated count and flag.
        this.callback.fragment.updateRepostState();
    }
}
