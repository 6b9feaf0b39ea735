package me.frankly.adapter;

/**
 * Re-enables the follow button once the unfollow request succeeds.
 */
class EnableUnfollowButtonTask implements Runnable {
    final UnfollowCallback3 callback;

    EnableUnfollowButtonTask(UnfollowCallback3 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.followView.setEnabled(true);
    }
}
