/*
 * Runs on the UI thread after MediaListFragment.onResponse has stored the new nextIndex. It either
 * shows the upload empty state or adds the page to the list, then clears the loading state.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class ListResponseRunnable implements Runnable {
    final MediaListFragment fragment;
    final AudioVideoListResponse response;

    ListResponseRunnable(MediaListFragment fragment, AudioVideoListResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            // The empty state appears only when all three hold: this page is empty, there are no
            // more pages, and nothing is listed yet. Pending uploads seeded in onCreate therefore
            // keep the list visible.
            if (response.getCount() == 0 && fragment.nextIndex < 0 && fragment.items.size() == 0)
                Utilities.setupEmptyState(fragment.emptyView, fragment.uploadClickListener, fragment.recordMode == 2 ? 16 : 17, fragment.items.size());
            else {
                AppHelper.addUniqueEntities(fragment.items, response.getStream());
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.notifyDataSetChanged();
            }
            if (fragment.items.size() != 0)
                fragment.hideEmptyView();
            // Runs in both branches, so paging and the adapter's loading state are released even
            // when the empty state is shown.
            fragment.setLoading(false);
        }
    }
}
