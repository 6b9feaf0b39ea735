package me.frankly.adapter;

/**
 * Re-enables the follow label after a category follow succeeds; FollowSuccessTask disabled it when
 * the request started.
 */
class EnableFollowButtonTask implements Runnable {
    final CategoryFollowCallback callback;

    EnableFollowButtonTask(CategoryFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.followView.setEnabled(true);
    }
}
