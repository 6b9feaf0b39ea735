/*
 * Applies a repost before the server answers: disables the button so it cannot be pressed again,
 * adds one to the count and marks the post reposted.
 */
package me.frankly.view.fragment;

class RepostStartRunnable implements Runnable {
    final RepostCallback callback;

    RepostStartRunnable(RepostCallback repostCallback) {
        this.callback = repostCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.repostButton.setClickable(false);
        VideoAnswerFragment videoAnswerFragment = this.callback.fragment;
        videoAnswerFragment.post.setRepost_count(videoAnswerFragment.post.getRepost_count() + 1);
        this.callback.fragment.post.setIs_reposted(true);
        // Redraws the repost control from the updated count and flag.
        this.callback.fragment.updateRepostState();
    }
}
