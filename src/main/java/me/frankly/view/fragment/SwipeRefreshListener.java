/*
 * Pull-to-refresh handler: without a connection it just stops the spinner; otherwise it marks a
 * refresh in progress, blocks further pulls and reloads notifications from the first page.
 */
package me.frankly.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import me.frankly.config.FranklyApi;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NotificationPageFragment owner;

    SwipeRefreshListener(NotificationPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (FranklyApi.checkNetworkConnected(owner.getActivity())) {
            owner.isRefreshing = true;
            owner.swipeRefreshLayout.setEnabled(false);
            owner.swipeRefreshLayout.setRefreshing(true);
            owner.loadNotifications();
        } else {
            owner.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
