/*
 * Retry button of the error empty state: with a connection available, it flags the retry as
 * user-requested and loads notifications again.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class NotificationRetryClickListener implements View.OnClickListener {
    final NotificationPageFragment owner;

    NotificationRetryClickListener(NotificationPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (FranklyApi.checkNetworkConnected(owner.activity)) {
            owner.retryRequested = true;
            owner.loadNotifications();
        }
    }
}
