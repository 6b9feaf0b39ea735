/*
 * Handles taps on the empty state's action view, using the owning EmptyStateViewHolder's error
 * code, feed type and fragment. Codes 3 and 4 retry the load: a PROFILE feed shown in a
 * ProfileFragment reloads the profile when online, and otherwise a FeedFragment loads its feed or
 * a SearchFragment repeats its search. Code 11 forwards the error with "No feeds" for home or
 * category feeds, or switches to the home tab for DISCOVER. Other codes do nothing.
 */
package me.frankly.view.holder;

import android.view.View;

import me.frankly.config.FranklyApi;
import me.frankly.view.fragment.FeedFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.SearchFragment;

/**
 * Listener for clicks on the empty state's action view, handled per error code.
 */
class HeaderActionClickListener implements View.OnClickListener {
    final EmptyStateViewHolder owner;

    HeaderActionClickListener(EmptyStateViewHolder emptyStateViewHolder) {
        owner = emptyStateViewHolder;
    }

    @Override
    public void onClick(View v) {
        switch (owner.errorCode) {
            case 3:
            case 4:
                // Calling equals on the literal keeps a null feedType from throwing.
                if ("PROFILE".equals(owner.feedType) && owner.fragment instanceof ProfileFragment) {
                    if (FranklyApi.checkNetworkConnected(owner.activity)) {
                        ((ProfileFragment) owner.fragment).reloadProfile(false);
                    }
                } else {
                    if (owner.fragment instanceof FeedFragment) {
                        ((FeedFragment) owner.fragment).loadFeed();
                    } else if (owner.fragment instanceof SearchFragment) {
                        ((SearchFragment) owner.fragment).search();
                    }
                }
                break;
            case 11:
                if (("home".equals(owner.feedType) || "category".equals(owner.feedType)) && owner.fragment instanceof FeedFragment) {
                    ((FeedFragment) owner.fragment).onError(owner.errorCode, "No feeds");
                } else if ("DISCOVER".equals(owner.feedType) && owner.fragment instanceof FeedFragment) {
                    ((FeedFragment) owner.fragment).selectHomeTab();
                }
        }
    }
}
