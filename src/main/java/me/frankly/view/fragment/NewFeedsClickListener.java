/*
 * Tapping the new-items bubble smooth-scrolls the feed to its top, logs the tap and hides the
 * bubble.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class NewFeedsClickListener implements View.OnClickListener {

    final FeedFragment feedFragment;

    NewFeedsClickListener(FeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onClick(View v) {
        feedFragment.scrollToPosition(0);
        Analytics.sendEvent(feedFragment.activity, "New feeds bubble clicked", new EventProperties());
        // The reverse animation plays only if the bubble is still visible.
        feedFragment.setNewFeedsBubbleVisible(false);
    }
}
