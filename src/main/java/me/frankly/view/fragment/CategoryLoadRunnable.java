/*
 * Applies one page of categories to MusicTopicsFragment. It merges the new entries, refreshes the
 * list, hides the empty view once anything is loaded and clears the loading flag, all only while
 * the fragment is added.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.response.AudioVideoCatResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class CategoryLoadRunnable implements Runnable {
    final MusicTopicsFragment fragment;
    final AudioVideoCatResponse response;

    CategoryLoadRunnable(MusicTopicsFragment fragment, AudioVideoCatResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            // Empty state 13 appears only when this page is empty, no next index remains and
            // nothing was loaded before. An empty later page leaves the existing list in place.
            if (this.response.getCount() == 0 && this.fragment.nextIndex < 0 && this.fragment.categories.size() == 0) {
                Utilities.setupEmptyState(this.fragment.emptyView, null, 13, this.fragment.categories.size());
            } else {
                // Merges the page into the fragment's shared categories list.
                AppHelper.addUniqueEntities(this.fragment.categories, this.response.getStream());
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.updateRowHeight();
                fragment.adapter.notifyDataSetChanged();
            }
            if (this.fragment.categories.size() != 0) {
                this.fragment.hideEmptyView();
            }
            // Clearing loading lets ScrollLoadListener ask for the next page again.
            fragment.setLoading(false);
        }
    }
}
