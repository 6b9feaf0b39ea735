/*
 * UI-thread step after a failed follow: restores the shared headerView label to the theme-colored
 * FOLLOW it showed before the request and shows an error asking to retry. The card stays in the
 * list.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class ShowFollowErrorRunnable implements Runnable {
    final DiscoverFollowRequestCallback callback;

    ShowFollowErrorRunnable(DiscoverFollowRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.card.adapter.headerView.setText(R.string.follow_caps);
        callback.card.adapter.headerView.setTextColor(callback.card.adapter.activity.getResources().getColor(R.color.app_theme_color));
        FranklyApi.showErrorMessage(callback.card.adapter.activity, "Error encountered! Please try again.");
    }
}
