/*
 * List adapter for the notifications page that reacts to a tapped row. It marks the notification
 * seen on the server and locally, logs the click and follows the notification's deep link.
 */
package me.frankly.view.fragment;

import android.net.Uri;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.NotificationAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.util.Analytics;
import me.frankly.view.activity.BaseActivity;

class NotificationItemAdapter extends NotificationAdapter {
    final NotificationPageFragment owner;
    NotificationItemAdapter(NotificationPageFragment owner, BaseActivity activity, ArrayList<NotificationModel> notificationModels) {
        super(activity, notificationModels);
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        // Guards against a click position beyond the current list, for example any position when
        // the list is empty.
        if (position > owner.notifications.size() - 1) {
            return;
        }
        NotificationModel model = owner.notifications.get(position);
        if (!model.isSeen()) {
            // Offline taps leave the item unseen, so a later tap with a connection can still mark
            // it.
            if (FranklyApi.isNetworkConnected(owner.activity)) {
                FranklyApi.markNotificationSeen(owner.activity, model.getId(), "inapp");
                model.setSeen(true);
                owner.adapter.notifyDataSetChanged();
            }
        }
        Analytics.sendNotificationEvent(owner.activity, "Notification clicked", model, owner.eventProperties.screen_name, owner.screenType, null);
        if (model.getDeeplink() != null) {
            owner.activity.handleDeepLink(Uri.parse(model.getDeeplink()), false);
        } else {
            FranklyApi.showError(owner.activity, R.string.error_api_failure);
        }
    }

}
