/*
 * Undoes the early category unfollow after the request fails. It marks the category as followed
 * again, restores the grey Following label and re-enables it. It then shows the generic API
 * failure message.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class UnfollowFailedTask implements Runnable {
    final CategoryUnfollowCallback callback;

    UnfollowFailedTask(CategoryUnfollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.category.setFollowing(true);
        callback.holder.followView.setText(R.string.label_following_caps);
        callback.holder.followView.setTextColor(callback.holder.adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        callback.holder.followView.setEnabled(true);
        FranklyApi.showErrorMessage(callback.holder.adapter.activity, callback.holder.adapter.activity.getString(R.string.error_api_failure));
    }
}
