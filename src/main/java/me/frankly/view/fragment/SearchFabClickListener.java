/*
 * Handles taps on the DISCOVER feed's search button: logs a FAB triggered event tagged as search
 * on the discover screen, then asks the hosting activity to open search.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class SearchFabClickListener implements View.OnClickListener {
    final FeedFragment feedFragment;

    SearchFabClickListener(FeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onClick(View v) {
        EventProperties eventProperties = new EventProperties();
        eventProperties.entity_type = "search";
        eventProperties.screen_name = "discover";
        eventProperties.screen_type = "discover";
        Analytics.sendEvent(feedFragment.activity, "FAB triggered", eventProperties);
        feedFragment.activity.openSearch();
    }
}
