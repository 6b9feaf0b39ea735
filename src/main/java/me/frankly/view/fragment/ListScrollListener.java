/*
 * Triggers the next page load from scroll events once the end of the list is near.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class ListScrollListener extends RecyclerView.OnScrollListener {
    final MediaListFragment fragment;

    ListScrollListener(MediaListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount, visibleItemCount, pastVisibleItems;
        visibleItemCount = fragment.layoutManager.findFirstVisibleItemPosition();
        totalItemCount = fragment.layoutManager.getItemCount();
        pastVisibleItems = fragment.layoutManager.getChildCount();

        if (!fragment.isLoading && fragment.nextIndex >= 0) {
            // visibleItemCount holds the first visible position and pastVisibleItems holds the
            // attached child count. For example, first visible 7 and 5 children against 14 items
            // gives 12 >= 12, so loading starts two items before the end.
            if (visibleItemCount + pastVisibleItems >= totalItemCount - 2) {
                fragment.loadNextPage();
            }
        }
    }
}
