/*
 * Stops the swipe-refresh spinner and re-enables pull-to-refresh only when the grid is at its top;
 * does nothing if the layout has not been created.
 */
package me.frankly.view.fragment;

class RefreshStopRunnable implements Runnable {
    final VideoCategoriesFragment fragment;

    RefreshStopRunnable(VideoCategoriesFragment videoCategoriesFragment) {
        this.fragment = videoCategoriesFragment;
    }

    public void run() {
        if (this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
            this.fragment.swipeRefreshLayout.setEnabled(this.fragment.atTop);
        }
    }
}
