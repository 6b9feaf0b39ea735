/*
 * On each scroll of the categories grid, records whether the first item is visible and enables
 * pull-to-refresh only then. It also asks the fragment for the next page once the visible item
 * views come within two items of the end.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class VideoCategoriesScrollListener extends RecyclerView.OnScrollListener {
    final VideoCategoriesFragment fragment;
    final GridLayoutManager layoutManager;

    VideoCategoriesScrollListener(VideoCategoriesFragment videoCategoriesFragment, GridLayoutManager gridLayoutManager) {
        this.fragment = videoCategoriesFragment;
        this.layoutManager = gridLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int childCount = this.layoutManager.getChildCount();
        int itemCount = this.layoutManager.getItemCount();
        // With no children this returns -1 (RecyclerView.NO_POSITION), which counts as not at the
        // top.
        int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        switch (firstVisible) {
            case 0:
                this.fragment.atTop = true;
                this.fragment.swipeRefreshLayout.setEnabled(true);
                break;
            default:
                this.fragment.atTop = false;
                this.fragment.swipeRefreshLayout.setEnabled(false);
                break;
        }
        // For example, 6 children shown from position 12 of 20 items gives 18 >= 18, so the next
        // page loads; the loading and nextIndex checks match loadNextPage's own guard.
        if (!this.fragment.loading && this.fragment.nextIndex >= 0 && childCount + firstVisible >= itemCount - 2) {
            this.fragment.loadNextPage();
        }
    }
}
