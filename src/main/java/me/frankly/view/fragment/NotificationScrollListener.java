/*
 * Loads the next notifications page when the list is scrolled near its end, unless a load is
 * running or nextIndex is negative.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

import me.frankly.config.FranklyApi;

class NotificationScrollListener extends RecyclerView.OnScrollListener {
    final NotificationPageFragment owner;

    NotificationScrollListener(NotificationPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        int firstVisibleItem = owner.layoutManager.getChildCount();
        int totalItems = owner.layoutManager.getItemCount();
        int visibleItemCount = owner.layoutManager.findFirstVisibleItemPosition();

        if (owner.isLoading || owner.nextIndex < 0) {
            return;
        }
        // load the next page once the list is scrolled to within two items of its end
        totalItems -= 2;
        // The two counts sum to the position just past the last attached row. For example, first
        // visible position 20 with 8 children gives 28, which triggers a load once the adapter
        // holds 30 or fewer items.
        if (firstVisibleItem + visibleItemCount >= totalItems) {
            if (FranklyApi.checkNetworkConnected(owner.activity))
                owner.loadNotifications();
        }
    }
}
