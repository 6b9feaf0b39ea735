package me.frankly.view.holder;

import android.view.View;

import me.frankly.view.fragment.ProfileFragment;

/**
 * Listener in the empty view that opens asking the shown user, on profile screens only.
 */
class ItemClickListener implements View.OnClickListener {
    final EmptyStateViewHolder owner;

    ItemClickListener(EmptyStateViewHolder emptyStateViewHolder) {
        owner = emptyStateViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Outside a ProfileFragment the click is ignored, so owner.userId is only read on profile
        // screens.
        if (owner.fragment instanceof ProfileFragment) {
            owner.activity.openAskForUserId(owner.userId);
        }
    }
}
