package me.frankly.adapter;

/**
 * Re-enables the follow label after a category unfollow succeeds; UnfollowSuccessTask disabled it
 * when the request started.
 */
class EnableUnfollowButtonTask implements Runnable {
    final CategoryUnfollowCallback callback;

    EnableUnfollowButtonTask(CategoryUnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.followView.setEnabled(true);
    }
}
