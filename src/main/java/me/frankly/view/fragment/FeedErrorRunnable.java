/*
 * Restores the feed's UI after a failed page load; FeedFragment.onError posts it with
 * runOnUiThread. It clears the loading flags before calling takePendingRefresh, so a pull made
 * during the failed load can start now.
 */
package me.frankly.view.fragment;

class FeedErrorRunnable implements Runnable {

    final int errorCode;
    final FeedFragment feedFragment;

    FeedErrorRunnable(FeedFragment feedFragment, int errorcode) {
        this.feedFragment = feedFragment;
        this.errorCode = errorcode;
    }

    @Override
    public void run() {
        if(!feedFragment.isAdded()) {
            return;
        }
        // Error code 1025 sets adapter load state 4; any other code, including the 1022 sent for
        // an unparsable response, sets 3.
        switch (errorCode) {
            case 1025:
                feedFragment.feedAdapter.setLoadState(false, 4);
                break;
            default:
                feedFragment.feedAdapter.setLoadState(false, 3);
                break;
        }
        feedFragment.feedAdapter.notifyDataSetChanged();
        feedFragment.refreshLayout.setRefreshing(false);
        if (feedFragment.items == null || feedFragment.items.size() <= 0) {
            feedFragment.refreshLayout.setEnabled(false);
        } else {
            feedFragment.refreshLayout.setEnabled(true);
        }
        feedFragment.isLoading = false;
        feedFragment.isLoadingMore = false;
        if (feedFragment.isRefreshing) {
            feedFragment.isRefreshing = false;
        }
        feedFragment.takePendingRefresh();
    }
}
