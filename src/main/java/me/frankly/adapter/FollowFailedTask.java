/*
 * Undoes the early category follow after the request fails. It sets the model's following flag to
 * false, returns the label to the theme-coloured follow text and re-enables the label. It also
 * shows the generic API failure message and records the category as not submitted in AppHelper.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;

class FollowFailedTask implements Runnable {
    final CategoryFollowCallback callback;

    FollowFailedTask(CategoryFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.category.setFollowing(false);
        callback.holder.followView.setText(R.string.follow_caps);
        callback.holder.followView.setTextColor(callback.holder.adapter.activity.getResources().getColor(R.color.app_theme_color));
        callback.holder.followView.setEnabled(true);
        FranklyApi.showErrorMessage(callback.holder.adapter.activity, callback.holder.adapter.activity.getString(R.string.error_api_failure));
        AppHelper.updateCategorySubmission(callback.category.getId(), false);
    }
}
