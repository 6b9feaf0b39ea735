/*
 * Click handler for the home-feed empty state: it switches the holder's FeedFragment to its home
 * tab. It does nothing when the fragment is another type or null, as with the activity
 * constructor.
 */
package me.frankly.view.holder;

import android.view.View;

import me.frankly.view.fragment.FeedFragment;

class EmptyStateClickListener implements View.OnClickListener {
    final EmptyStateViewHolder holder;

    EmptyStateClickListener(EmptyStateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.fragment instanceof FeedFragment)
            ((FeedFragment) holder.fragment).selectHomeTab();
    }

}
