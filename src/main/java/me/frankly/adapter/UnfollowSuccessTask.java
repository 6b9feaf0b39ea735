/*
 * Runs from CategoryUnfollowCallback.onStart, before the server answers. It shows the category as
 * unfollowed, with the theme-coloured follow text, and disables the label until
 * EnableUnfollowButtonTask or UnfollowFailedTask turns it back on. It also shows a message that
 * includes the category's display name.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class UnfollowSuccessTask implements Runnable {
    final CategoryUnfollowCallback callback;

    UnfollowSuccessTask(CategoryUnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.category.setFollowing(false);
        callback.holder.followView.setText(R.string.follow_caps);
        callback.holder.followView.setTextColor(callback.holder.adapter.activity.getResources().getColor(R.color.app_theme_color));
        callback.holder.followView.setEnabled(false);
        FranklyApi.showErrorMessage(callback.holder.adapter.activity, callback.holder.adapter.activity.getString(R.string.category_unfollow_start, callback.category.getDisplay_name()));
    }
}
