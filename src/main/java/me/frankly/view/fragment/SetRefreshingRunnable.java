/*
 * Reflects the fragment's loading state on the UI thread. Pull-to-refresh is disabled while
 * loading; when loading ends, either the refresh spinner or the adapter's loading indicator is
 * cleared, depending on which one started the load.
 */
package me.frankly.view.fragment;

class SetRefreshingRunnable implements Runnable {
    final boolean refreshing;
    final NotificationPageFragment owner;

    SetRefreshingRunnable(NotificationPageFragment owner, boolean refreshing) {
        this.owner = owner;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        if (refreshing) {
            owner.swipeRefreshLayout.setEnabled(false);
            if (!owner.isRefreshing) {
                owner.updateSwipeRefresh(true);
            }
        } else {
            owner.swipeRefreshLayout.setEnabled(true);
            if (owner.isRefreshing) {
                owner.swipeRefreshLayout.setRefreshing(false);
                owner.isRefreshing = false;
            } else {
                owner.updateSwipeRefresh(false);
            }

        }
    }
}
