/*
 * Runs on the UI thread after a successful vote. It clears the adapter's requestInProgress flag
 * and sends a "Request init" event for the question.
 */
package me.frankly.adapter;

import me.frankly.model.tracking.EventProperties;

class UpvoteTrackingRunnable implements Runnable {

    final UpvoteCallback callback;

    UpvoteTrackingRunnable(UpvoteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.requestInProgress = false;
        EventProperties properties = new EventProperties();
        properties.screen_type = "ask";
        properties.screen_name = "ask";
        properties.entity_id = callback.question.getId();
        properties.entity_discription = callback.question.getBody();
        // "reply" marks the event as a reply request from the "ask" screen.
        properties.entity_type = "reply";
        callback.adapter.activity.trackEvent("Request init", properties);
    }
}
