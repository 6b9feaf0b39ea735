/*
 * Applies a merged page to the views on the UI thread, then resets the loading state, ending with
 * takePendingRefresh so a queued pull starts after isLoading is cleared.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class FeedUpdateRunnable implements Runnable {

    final StreamHolder holder;
    final FeedFragment feedFragment;

    FeedUpdateRunnable(FeedFragment feedFragment, StreamHolder streamHolder) {
        this.feedFragment = feedFragment;
        this.holder = streamHolder;
    }

    @Override
    public void run() {
        feedFragment.feedAdapter.setContainers(feedFragment.items);
        // Load-more stays on while the page reports a next_index of 0 or more.
        feedFragment.feedAdapter.setLoadState(holder.next_index >= 0, 0);
        // A page whose offset is below nextOffset and that added items, such as offset 0 while
        // nextOffset is 20, shows the bubble and inserts only that range.
        if (holder.offset < feedFragment.nextOffset && feedFragment.newItemsCount > 0) {
            feedFragment.setNewFeedsBubbleVisible(true);
            EventProperties eventProperties = new EventProperties();
            eventProperties.count = String.valueOf(feedFragment.newItemsCount);
            Analytics.sendEvent(feedFragment.activity, "New feeds added", eventProperties);
            feedFragment.feedAdapter.notifyItemRangeInserted(0, feedFragment.newItemsCount);
        } else {
            feedFragment.feedAdapter.notifyDataSetChanged();
        }
        feedFragment.nextOffset = holder.next_index;
        feedFragment.isLoading = false;
        feedFragment.isRefreshing = false;
        feedFragment.refreshLayout.setRefreshing(false);
        feedFragment.refreshLayout.setEnabled(true);
        feedFragment.takePendingRefresh();
    }
}
