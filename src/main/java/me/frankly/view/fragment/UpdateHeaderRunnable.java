/*
 * Applies a newly loaded profile on the UI thread: passes the new id to the adapter, rebuilds the
 * header row and ask button, then stops the spinner and enables pull-to-refresh.
 */
package me.frankly.view.fragment;

class UpdateHeaderRunnable implements Runnable {
    final ProfileCallback callback;

    UpdateHeaderRunnable(ProfileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.profile.adapter.setUserId(callback.profile.userId);
        callback.profile.updateHeader();
        callback.profile.swipeRefresh.setRefreshing(false);
        callback.profile.swipeRefresh.setEnabled(true);
    }
}
