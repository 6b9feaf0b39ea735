/*
 * Loads the next search page as the user scrolls, and calls AppHelper.hideKeyboard with the search
 * field on every scroll state change.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;

class SearchScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final SearchFragment fragment;

    SearchScrollListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = fragment.searchLayoutManager.getChildCount();
        int totalItemCount = fragment.searchLayoutManager.getItemCount();
        int visibleItemCount = fragment.searchLayoutManager.findFirstVisibleItemPosition();
        // AppHelper.shouldLoadMore gets the first visible position, the child count and the total
        // item count; a request also needs a network connection and no pending search.
        if (AppHelper.shouldLoadMore(visibleItemCount, firstVisibleItem, totalItemCount) &&
                FranklyApi.isNetworkConnected(fragment.activity) && !fragment.searchPending) {
            if (fragment.hasMorePages()) {
                // Turns on the adapter's more-data flag and refreshes the adapter before search()
                // sends the request.
                fragment.resultsAdapter.setMoreDataAvailable(true);
                fragment.resultsAdapter.notifyDataSetChanged();
                fragment.search();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
        super.onScrollStateChanged(recyclerView, dx);
        AppHelper.hideKeyboard(fragment.searchInput, fragment.activity);
    }
}
