/*
 * Starts the next page load when the user scrolls to within two items of the end of the list,
 * unless a load is running or the paging index is negative.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

class CommentsScrollListener extends RecyclerView.OnScrollListener {

    final CommentsFragment fragment;

    CommentsScrollListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    /*------------------------------Handles Load On Scroll-----------------------------------*/
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = fragment.layoutManager.getChildCount();
        int totalItemCount = fragment.layoutManager.getItemCount();
        int firstVisibleItem = fragment.layoutManager
                .findFirstVisibleItemPosition();
        if (!fragment.isLoading
                && fragment.nextIndex >= 0) {
            // Example: 3 visible items starting at position 6 in a list of 10 give 9, which is at
            // least 8, so a page is requested.
            if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 2)) {
                fragment.loadNextPage();
                Log.e("onscroll", "onscroll called");
            }
        }
    }
}
