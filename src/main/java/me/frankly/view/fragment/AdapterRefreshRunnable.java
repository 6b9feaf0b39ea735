/*
 * Sets the notification adapter's loading indicator to the given flag; updateSwipeRefresh posts it
 * to the UI thread.
 */
package me.frankly.view.fragment;

class AdapterRefreshRunnable implements Runnable {
    final NotificationPageFragment owner;
    final boolean flag;

    AdapterRefreshRunnable(NotificationPageFragment owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        owner.adapter.setLoading(flag);
    }
}
