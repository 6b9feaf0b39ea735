/*
 * Runs on the UI thread after a successful action request. actionType picks the toast text and the
 * analytics label: 1 blocks a user, and 2, 3 and 4 report a user, post or question under the
 * shared label "Abuse reported". Any other value shows no toast and sends no event.
 */
package me.frankly.adapter;

import android.widget.Toast;

import me.frankly.util.Analytics;

class SuccessToastRunnable implements Runnable {
    final ActionCallback callback;

    SuccessToastRunnable(ActionCallback abusecallback) {
        callback = abusecallback;
    }

    @Override
    public void run() {
        switch (callback.actionType) {
            case 1:
                Toast.makeText(callback.adapter.activity, "This user has been blocked.", 1).show();
                Analytics.sendFeedEvent(callback.adapter.activity, callback.container, callback.actionType, "User blocked",
                        callback.adapter.parentScreen, callback.adapter.source);
                break;
            case 2:
                Toast.makeText(callback.adapter.activity, "This user has been reported.", 1).show();
                Analytics.sendFeedEvent(callback.adapter.activity, callback.container, callback.actionType, "Abuse reported",
                        callback.adapter.parentScreen, callback.adapter.source);
                break;
            case 3:
                Toast.makeText(callback.adapter.activity, "This post has been reported.", 1).show();
                Analytics.sendFeedEvent(callback.adapter.activity, callback.container, callback.actionType, "Abuse reported",
                        callback.adapter.parentScreen, callback.adapter.source);
                break;
            case 4:
                Toast.makeText(callback.adapter.activity, "This question has been reported.", 1).show();
                Analytics.sendFeedEvent(callback.adapter.activity, callback.container, callback.actionType, "Abuse reported",
                        callback.adapter.parentScreen, callback.adapter.source);
                break;
        }
        // Runs for every action type: the acted-on container leaves the feed through
        // removeItemDelayed. Even with zero delay, the removal is posted to the handler's queue
        // rather than run inline.
        callback.adapter.removeItemDelayed(callback.container.getId(), 0L);
    }
}
