/*
 * UI-thread step after a successful follow: shows the followed label in grey on the shared
 * headerView and disables it so it cannot start another follow.
 */
package me.frankly.adapter;

import me.frankly.R;

class ShowFollowedRunnable implements Runnable {
    final DiscoverFollowRequestCallback callback;

    ShowFollowedRunnable(DiscoverFollowRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.card.adapter.headerView.setText(R.string.label_followed);
        callback.card.adapter.headerView.setTextColor(callback.card.adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        callback.card.adapter.headerView.setEnabled(false);
        // The delay thread removes the card and broadcasts the follow one second later, leaving
        // the followed label visible meanwhile.
        new DiscoverFollowDelayThread(this).start();
    }
}
