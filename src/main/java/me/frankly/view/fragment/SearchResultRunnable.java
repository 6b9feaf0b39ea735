/*
 * Applies a parsed search reply to SearchFragment on the UI thread, replacing the list for a new
 * query or extending it for a later page.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;

class SearchResultRunnable implements Runnable {
    final SearchCallback callback;
    final StreamHolder holder;

    SearchResultRunnable(SearchCallback callback, StreamHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    @Override public void run() {
        callback.fragment.showResults();
        // The first reply after a text change clears old results and resets the adapter's feed to
        // the current query.
        if (callback.fragment.newSearch) {
            callback.fragment.resultsAdapter.setFeedType("search", callback.fragment.searchQuery);
            callback.fragment.newSearch = false;
            callback.fragment.searchResults.clear();
        }
        callback.fragment.searchResults.addAll(holder.stream);
        callback.fragment.searchResults = AppHelper.mergeLists(holder.stream, callback.fragment.searchResults, 504);
        callback.fragment.resultsAdapter.setContainers(callback.fragment.searchResults);
        // The adapter keeps its load-more state while searchIndex is not negative.
        callback.fragment.resultsAdapter.setLoadState(callback.fragment.searchIndex >= 0,0);
        callback.fragment.resultsAdapter.notifyDataSetChanged();
        if (callback.fragment.searchResults.size() == 0) {
            // Empty results show the no-results screen.
            callback.fragment.showErrorState(1026);
        }
    }
}
