/*
 * Runs from CategoryFollowCallback.onStart, before the server answers. It shows the category as
 * followed straight away and disables the label until the request finishes. It also shows a
 * message that includes the category's display name and records the category as submitted in
 * AppHelper.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;

class FollowSuccessTask implements Runnable {
    final CategoryFollowCallback callback;

    FollowSuccessTask(CategoryFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.category.setFollowing(true);
        callback.holder.followView.setText(R.string.label_following_caps);
        callback.holder.followView.setTextColor(callback.holder.adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        // Disabled so a second tap can't send another request while this one is running.
        // EnableFollowButtonTask or FollowFailedTask turns the label back on.
        callback.holder.followView.setEnabled(false);
        FranklyApi.showErrorMessage(callback.holder.adapter.activity, callback.holder.adapter.activity.getString(R.string.category_follow_start, callback.category.getDisplay_name()));
        AppHelper.updateCategorySubmission(callback.category.getId(), true);
    }
}
