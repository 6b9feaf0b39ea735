/*
 * Triggers SongCategFragment's next page request as the grid nears its end, while no load is
 * running and nextIndex is not negative.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class GridScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final SongCategFragment fragment;
    final android.support.v7.widget.GridLayoutManager layoutManager;
    GridScrollListener(SongCategFragment fragment, android.support.v7.widget.GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView v, int dx, int dy) {
        // Child count plus first visible position gives the index just past the last laid-out
        // item; 6 children from position 14 give 20, which meets 22 items minus 2.
        int firstVisibleItem = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int visibleItem = layoutManager.findFirstVisibleItemPosition();
        // Load the next page when within two items of the end
        if (!fragment.loading && fragment.nextIndex >= 0 && firstVisibleItem + visibleItem >= totalItem - 2) {
            fragment.requestSongs();
        }
    }
}
