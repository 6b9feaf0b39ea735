/*
 * Runs on the UI thread after a follow from the find-friends list fails. It puts the follow label
 * and theme colour back on the invite button and shows an error message.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class FollowErrorUiUpdater implements Runnable {
    final FindFriendFollowCallback callback;

    FollowErrorUiUpdater(FindFriendFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.inviteButton.setText(R.string.follow_caps);
        callback.holder.inviteButton.setTextColor(callback.holder.parentAdapter.activity.getResources().getColor(R.color.app_theme_color));
        FranklyApi.showErrorMessage(callback.holder.parentAdapter.activity, "Error encountered! Please try again.");
    }
}
