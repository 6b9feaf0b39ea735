/*
 * Reacts to two broadcasts. After boot it asks UserDataManagmentService to schedule itself if
 * needed. When a posted notification is cleared, it logs an analytics event, with share
 * notifications logged under their own event name.
 */
package me.frankly.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.frankly.model.newmodel.NotificationModel;
import me.frankly.util.Analytics;
import me.frankly.util.JsonUtils;

public class CommonReceiver extends BroadcastReceiver {

    private static final String TAG = CommonReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if( Intent.ACTION_BOOT_COMPLETED.equals(action) ) {
            UserDataManagmentService.scheduleIfNeeded( context );
        } else if( "me.frankly.action.NOTIFICATION_CLEARED".equals(action) ) {
            NotificationModel notificationModel = JsonUtils.fromJson( intent.getStringExtra("json_notification"), NotificationModel.class);
            // A null model, from a missing or unparsable JSON extra, is handled like a
            // "local-share-video" notification.
            if( notificationModel == null || "local-share-video".equals( notificationModel.getNotification_type() ) ) {
                // The shared flag on DownloadCompleteReceiver is reset here, so it suppresses only
                // one clear event. The next share clear is logged again.
                if( DownloadCompleteReceiver.shareClicked ) {
                    DownloadCompleteReceiver.shareClicked = false;
                } else {
                    Analytics.sendNotificationEvent(context, "Share notification cleared", notificationModel, "push", "push", null);
                }
            } else {
                Analytics.sendNotificationEvent(context, "Notification cleared", notificationModel, "push", "push", null);
            }
        }
    }

}
