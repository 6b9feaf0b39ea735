/*
 * Runs on the UI thread after the categories feed fails to load. It stops the refresh spinner and
 * removes the adapter's loading row. Only when nothing is listed does it show an empty state, with
 * the type chosen from the error code.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class LoadErrorRunnable implements Runnable {
    final VideoCategoriesFragment fragment;
    final int errorCode;

    LoadErrorRunnable(VideoCategoriesFragment videoCategoriesFragment, int i) {
        this.fragment = videoCategoriesFragment;
        this.errorCode = i;
    }

    public void run() {
        // Skipped once the fragment is detached, because its activity and views can no longer be
        // used.
        if (this.fragment.isAdded()) {
            if (this.fragment.swipeRefreshLayout != null) {
                this.fragment.swipeRefreshLayout.setRefreshing(false);
                // Pull-to-refresh stays usable only while the grid is scrolled to its first item.
                this.fragment.swipeRefreshLayout.setEnabled(this.fragment.atTop);
            }
            this.fragment.adapter.setLoading(false);
            // When items are already showing, the error leaves the list as it is.
            if (this.fragment.items.size() == 0) {
                switch (this.errorCode) {
                    // Codes 1022 and 1027, like any unmatched code, get empty-state type 3; only
                    // 1025 gets type 4.
                    case 1022:
                    case 1027:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.emptyRetryListener, 3, this.fragment.items.size());
                        return;
                    case 1025:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.emptyRetryListener, 4, this.fragment.items.size());
                        return;
                    default:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.emptyRetryListener, 3, this.fragment.items.size());
                        return;
                }
            }
        }
    }
}
