/*
 * Connects a category unfollow request to the follow button, mirroring CategoryFollowCallback.
 * onStart shows the category as unfollowed and disables the button. onSuccess re-enables the
 * button, and onError restores the following state. Each step is posted through runOnUiThread.
 */
package me.frankly.adapter;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.CategoryModel;

class CategoryUnfollowCallback implements RequestCallback {
    final DiscoverCategoryViewHolder holder;
    final CategoryModel category;

    CategoryUnfollowCallback(DiscoverCategoryViewHolder holder, CategoryModel category) {
        this.holder = holder;
        this.category = category;
    }

    @Override
    public void onStart() {
        // The unfollow is shown as soon as the request starts. The button stays disabled until
        // onSuccess or onError runs.
        holder.adapter.activity.runOnUiThread(new UnfollowSuccessTask(this));
    }

    @Override
    public void onSuccess(Object response) {
        holder.adapter.activity.runOnUiThread(new EnableUnfollowButtonTask(this));
    }

    @Override
    public void onError(int errorcode, String errormessage) {
        // UnfollowFailedTask marks the category as followed again and re-enables the button.
        holder.adapter.activity.runOnUiThread(new UnfollowFailedTask(this));
    }
}
