/*
 * Pages the uploads list by calling loadNextPage as the user scrolls near the bottom.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class UploadsScrollListener extends RecyclerView.OnScrollListener {

    final MyUploadsFragment fragment;

    UploadsScrollListener(MyUploadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleCount = this.fragment.layoutManager.getChildCount();
        int totalCount = this.fragment.layoutManager.getItemCount();
        int firstVisible = this.fragment.layoutManager.findFirstVisibleItemPosition();
        // load the next page when the list is scrolled close to its end
        if (!this.fragment.loading && this.fragment.nextIndex >= 0 && visibleCount + firstVisible >= totalCount - 2) {
            this.fragment.loadNextPage();
        }

    }
}
