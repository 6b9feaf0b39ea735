/*
 * Shows the notifications empty state, or hides it and refreshes the list when items exist;
 * onRequestSuccess posts it to the UI thread after each successful page load.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.util.Utilities;

class EmptyStateRunnable implements Runnable {
    final NotificationPageFragment owner;

    EmptyStateRunnable(NotificationPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.notifications.isEmpty()) {
            // The "me" screen type uses a different empty-state variant from every other screen
            // type.
            if ("me".equals(owner.screenType))
                Utilities.setupEmptyState(owner.emptyScreen, owner.inviteClickListener, 2, owner.notifications.size());
            else
                Utilities.setupEmptyState(owner.emptyScreen, owner.inviteClickListener, 19, owner.notifications.size());
        } else {
            owner.emptyScreen.setVisibility(View.GONE);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
