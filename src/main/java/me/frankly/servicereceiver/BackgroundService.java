/*
 * Runs one of three jobs on a worker thread, chosen by the integer "end_points" extra: reloading
 * the current user's posts, sending a feed request whose response goes to AppConfigCallback, or
 * cancelling a shown notification and passing its id to FranklyApi.deleteById. Callers queue work
 * with startWithEndPoint, and IntentService handles the queued intents one at a time.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

public class BackgroundService extends IntentService {

    public static final String TAG = BackgroundService.class.getSimpleName();

    public BackgroundService() {
        super(BackgroundService.class.getSimpleName());
    }

    public static void startWithEndPoint(Context context, int endpoint ) {
        Intent intent = new Intent( context, BackgroundService.class );
        intent.putExtra( "end_points", endpoint );
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if( intent != null ) {
            // A missing extra defaults to 107, so an intent without "end_points" fetches the feed.
            // Unknown codes reach default and do nothing.
            switch (intent.getIntExtra( "end_points", 107)) {
                case 107:
                    fetchFeed();
                    break;
                case 123:
                    refreshConfig();
                    break;
                case 161:
                    // The id must be the one the notification was posted with, or cancel removes
                    // nothing. 0 is used when the extra is absent.
                    int notificationId = intent.getIntExtra( "notification_local_id", 0 );
                    ((NotificationManager)getSystemService(NOTIFICATION_SERVICE) ).cancel( notificationId );
                    NotificationModel notificationModel = JsonUtils.fromJson(intent.getStringExtra("json_notification"), NotificationModel.class);
                    FranklyApi.deleteById( this, notificationModel.getId() );
                    Analytics.sendNotificationEvent(this, "Notification postponed", notificationModel, "push", "push", null);
                    break;
                default:
                    break;
            }
        }
    }

    private void fetchFeed() {
        // The user cache is cleared before the posts request is sent. Its response is handled by
        // PriviledgedUserCallback.
        FranklyApi.invalidateUserCache();
        FranklyApi.fetchUserPosts(this, AppPreferences.getUserId(), new PriviledgedUserCallback( this ));
    }

    private void refreshConfig() {
        // The config is refreshed through a feed request with both nulls passed as they are. The
        // result goes to AppConfigCallback.
        FranklyApi.getFeed(this, null, null, new AppConfigCallback( this ) );
    }

}
