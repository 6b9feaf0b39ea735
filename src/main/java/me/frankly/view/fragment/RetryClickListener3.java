package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class RetryClickListener3 implements View.OnClickListener {
    final NotificationPageFragment owner;

    RetryClickListener3(NotificationPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (FranklyApi.checkNetworkConnected(owner.activity)) {
            // Set first, so a failure from this retry shows as a message.
            owner.retryRequested = true;
            owner.loadNotifications();
        }
    }
}
