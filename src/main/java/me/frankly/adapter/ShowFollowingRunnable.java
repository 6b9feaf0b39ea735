/*
 * UI-thread step when a follow request starts: switches the shared headerView label to grey
 * FOLLOWING until success or failure replaces it.
 */
package me.frankly.adapter;

import me.frankly.R;

class ShowFollowingRunnable implements Runnable {
    final DiscoverFollowRequestCallback callback;

    ShowFollowingRunnable(DiscoverFollowRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.card.adapter.headerView.setText(R.string.label_following_caps);
        callback.card.adapter.headerView.setTextColor(callback.card.adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
    }
}
