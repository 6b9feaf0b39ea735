/*
 * Receives SearchFragment's search responses and ignores them once the fragment is detached. It
 * routes parse failures, replies for stale queries and fresh results.
 */
package me.frankly.view.fragment;

import me.frankly.callback.RequestCallback;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;

class SearchCallback implements RequestCallback {
    final SearchFragment fragment;
    SearchCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onStart() {
    }

    @Override public void onError(int errorCode, String message) {
        if (this.fragment.isAdded()) {
            this.fragment.searchPending = false;
            this.fragment.onSearchError(errorCode, message);
        }
    }

    @Override public void onSuccess(Object response) {
        if (this.fragment.isAdded()) {
            // Cleared before the checks so that a re-issued search() below is not blocked as still
            // pending.
            this.fragment.searchPending = false;
            Object streamHolder = JsonUtils.fromJson((String) response, StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            if (streamHolder == null) {
                // An unparsable body is handled as error code 1022.
                onError(1022, null);
            } else if (!((StreamHolder) streamHolder).q.equals(this.fragment.searchQuery)) {
                // The response is for an older query, so the current query is requested instead.
                this.fragment.search();
            } else {
                // next_index becomes the page index for the following request; a negative value
                // stops paging.
                this.fragment.searchIndex = ((StreamHolder) streamHolder).next_index;
                this.fragment.searchPending = false;
                AppHelper.removeInvalidContainers(((StreamHolder) streamHolder).stream);
                this.fragment.activity.runOnUiThread(new SearchResultRunnable(this, (StreamHolder) streamHolder));
            }
        }
    }
}
