/*
 * Stops the pull-to-refresh spinner and enables pulling again; ProfileCallback.onError posts it to
 * the UI thread.
 */
package me.frankly.view.fragment;

class ResetRefreshRunnable implements Runnable {
    final ProfileCallback callback;

    ResetRefreshRunnable(ProfileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.profile.swipeRefresh.setRefreshing(false);
        callback.profile.swipeRefresh.setEnabled(true);
    }
}
