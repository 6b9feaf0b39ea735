/*
 * Applies one page of category results to the fragment's list on the UI thread, after onResponse
 * has already stored nextIndex. It merges the new entries, appends the chooser placeholder once
 * the last page is in, refreshes the adapter and clears the loading state. If the fragment is no
 * longer added, it does nothing.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.response.AudioVideoCatResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class ResponseRunnable implements Runnable {

    final SongCategoryFragment fragment;
    final AudioVideoCatResponse response;

    ResponseRunnable(SongCategoryFragment fragment, AudioVideoCatResponse video_catResponse) {
        this.fragment = fragment;
        this.response = video_catResponse;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            // The empty state is shown only when this page is empty, no further page exists and
            // nothing was loaded before.
            if (response.getCount() == 0 && fragment.nextIndex < 0 && fragment.categories.size() == 0) {
                Utilities.setupEmptyState(fragment.emptyView, null, 13, fragment.categories.size());
            } else {
                AppHelper.addUniqueEntities(fragment.categories, response.getStream());
                // The placeholder is added only when no further pages remain, so it lands after
                // all real categories.
                if (fragment.categories.size() > 0 && fragment.nextIndex < 0) {
                    fragment.addPlaceholderCategory();
                }
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.notifyDataSetChanged();
            }
            if (fragment.categories.size() != 0) {
                fragment.hideEmptyView();
            }
            // Loading is cleared on both branches, so the scroll listener can request again.
            fragment.setLoading(false);
        }
    }
}
