/*
 * Runs on the UI thread after a successful unvote. It clears the adapter's requestInProgress flag
 * and fills EventProperties with the question's id and body.
 */
package me.frankly.adapter;

import me.frankly.model.tracking.EventProperties;

class UnvoteTrackingRunnable implements Runnable {
    final UnvoteCallback callback;

    UnvoteTrackingRunnable(UnvoteCallback callback) {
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
    }
}
