/*
 * Ends the spinner and enables pull-to-refresh again after a failed stream request; the null check
 * covers a failure that arrives before the refresh view exists.
 */
package me.frankly.view.fragment;

class StopRefreshRunnable implements Runnable {
    final StreamCallback callback;

    StopRefreshRunnable(StreamCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.profile.swipeRefresh != null) {
            callback.profile.swipeRefresh.setRefreshing(false);
            callback.profile.swipeRefresh.setEnabled(true);
        }
    }
}
