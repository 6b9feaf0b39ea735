/*
 * Connects a category follow request to the follow button. When the request starts, onStart marks
 * the category as followed and disables the button. onSuccess only re-enables the button, and
 * onError undoes the follow. Each step is posted with runOnUiThread so the views change on the
 * main thread, whichever thread calls back.
 */
package me.frankly.adapter;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.CategoryModel;

/**
 * Created per tap by DiscoverCategoryViewHolder.onClick. It holds the holder whose followView is
 * changed and the CategoryModel whose following flag is toggled.
 */
class CategoryFollowCallback implements RequestCallback {
    final DiscoverCategoryViewHolder holder;
    final CategoryModel category;

    CategoryFollowCallback(DiscoverCategoryViewHolder holder, CategoryModel category) {
        this.holder = holder;
        this.category = category;
    }

    @Override
    public void onStart() {
        // The follow is shown as done when the request starts, not when it succeeds.
        // FollowSuccessTask also disables the button so it can't be tapped twice.
        holder.adapter.activity.runOnUiThread(new FollowSuccessTask(this));
    }

    @Override
    public void onSuccess(Object response) {
        // The UI already shows the followed state, so success only has to re-enable the button.
        holder.adapter.activity.runOnUiThread(new EnableFollowButtonTask(this));
    }

    @Override
    public void onError(int errorcode, String errormessage) {
        // FollowFailedTask undoes the early follow, sets the following flag back to false and
        // re-enables the button.
        holder.adapter.activity.runOnUiThread(new FollowFailedTask(this));
    }
}
