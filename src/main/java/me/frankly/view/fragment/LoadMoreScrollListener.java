/*
 * Requests the next page of categories as the user scrolls near the end of the grid. It does this
 * only while no load is running and nextIndex is not negative, since a negative value means the
 * server has no more pages.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final SongCategoryFragment fragment;

    LoadMoreScrollListener(SongCategoryFragment songCategoryFragment) {
        this.fragment = songCategoryFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItem, visibleItemCount, totalItemCount;
        lastVisibleItem = fragment.layoutManager.getChildCount();
        totalItemCount = fragment.layoutManager.getItemCount();
        visibleItemCount = fragment.layoutManager.findFirstVisibleItemPosition();
        if (!fragment.loading && fragment.nextIndex >= 0) {
            // Child count plus first visible position stands in for the index past the last
            // visible item. For example, 6 children starting at position 10 with 18 items gives 16
            // >= 16, so loading starts two items before the end.
            if ((lastVisibleItem + visibleItemCount) >= (totalItemCount - 2)) {
                fragment.loadNextPage();
            }
        }
    }
}
