/*
 * Applies a notification response on the UI thread. It parses the JSON, shows the notification
 * badge when the count is above zero and hides it otherwise, then clears the pending flag set by
 * HomeLoginCallback.
 */
package me.frankly.view.activity;

import me.frankly.model.newmodel.NotificationApiResponse;
import me.frankly.util.JsonUtils;

class HomeNotificationRunnable implements Runnable {
    final HomeLoginCallback callback;
    final Object response;

    HomeNotificationRunnable(HomeLoginCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Once the activity is finishing, nothing is updated and configChecked keeps its value.
        if (callback.activity.isFinishing())
            return;

        // The response is cast to String, so it must be raw JSON. A body that fails to parse gives
        // null, which hides the badge.
        NotificationApiResponse notification = JsonUtils.fromJson((String) response, NotificationApiResponse.class);
        if (notification != null && notification.getCount() > 0) {
            callback.activity.setNotificationCountVisible(true);
        } else {
            callback.activity.setNotificationCountVisible(false);
        }
        callback.activity.configChecked = false;
    }
}
