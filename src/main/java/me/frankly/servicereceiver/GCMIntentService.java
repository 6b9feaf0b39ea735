/*
 * Receives push messages, turns each payload Bundle into a NotificationModel and decides whether
 * to show it. A "notification_count" message only updates the stored unseen count. Every other
 * message is logged as "Notification received", with a block reason when it is suppressed, and is
 * shown through NotificationHelper only when no reason applies. buildNotificationModel also picks
 * the layout type, falling back to type 1 when the data a richer layout needs is missing.
 */
package me.frankly.servicereceiver;

import android.os.Bundle;

import java.util.ArrayList;

import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.NotificationHelper;

import org.json.JSONArray;

public class GCMIntentService extends com.google.android.gms.gcm.GcmListenerService {

    private final String TAG = GCMIntentService.class.getSimpleName();

    /**
     * These strings are sent as the blockReason of the received event. A null reason means the
     * notification was shown.
     */
    private final String messageNotLoggedIn = "User is not logged in.";
    private final String messageNotificationsMuted = "Notifications are muted.";
    private final String messageOtherUserLoggedIn = "Some other user is logged in.";
    private final String messageBlankNotification = "Notification is blank.";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        if( data != null ) {
            handleNotification( data );
        }
    }

    private void handleNotification( Bundle data ) {
        String username  = AppPreferences.getUserId();
        String user_to = data.getString( "user_to" );
        String ntype = data.getString("notification_type");
        String blockReason = null;
        NotificationModel notificationModel;

        // The count is stored only when the message is addressed to the current user. Either way
        // the message stops here and is neither logged nor shown.
        if( "notification_count".equals( ntype ) ) {
            if( username.equals(user_to) ) {
                AppPreferences.setNotificationCount( data.getInt( "unseen_count" ) );
            }
            return;
        }
        notificationModel = buildNotificationModel( data );

        // The checks run in order and the first match wins. A muted notification for a logged-out
        // user is therefore reported as not logged in.
        if( !FranklyApi.hasAccessToken() ) {
            blockReason = messageNotLoggedIn;
        } else if( AppPreferences.isNotificationsMuted() ) {
            blockReason = messageNotificationsMuted;
        } else if( !AppHelper.isBlank(user_to) && !user_to.trim().equalsIgnoreCase( username ) ) {
            blockReason = messageOtherUserLoggedIn;
        } else if( AppHelper.isBlank( notificationModel.getText() ) && AppHelper.isBlank( notificationModel.getHeading() ) ) {
            blockReason = messageBlankNotification;
        }

        Analytics.sendNotificationEvent(this, "Notification received", notificationModel, "push", "push", blockReason);

        if( blockReason == null )
            NotificationHelper.showNotification( this, notificationModel );
    }

    private NotificationModel buildNotificationModel( Bundle data ) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setText( data.getString( "text" ) );
        notificationModel.setHeading( data.getString( "heading" ) );
        notificationModel.setId( data.getString( "id" ) );
        notificationModel.setNotification_type( data.getString( "notification_type" ) );
        notificationModel.setImage_url( data.getString( "cover_image" ) );
        notificationModel.setIcon_url( data.getString( "icon_url" ) );
        notificationModel.setDeeplink( data.getString( "deeplink" ) );
        notificationModel.setGroup_id( data.getString( "group_id") );

        String dataLines = null;
        JSONArray linesList;
        ArrayList<String> lines = new ArrayList<>();
        // Any exception, such as a missing "lines" key or invalid JSON, ends parsing and keeps the
        // lines read so far. Blank entries are skipped, so ["a","","b"] gives [a, b].
        try {
            dataLines = data.getString( "lines" );
            linesList = new JSONArray( dataLines );
            String line;
            for( int i=0; i<linesList.length(); i++ ) {
                line = linesList.getString(i);
                if( !AppHelper.isBlank( line ) ) {
                    lines.add( line );
                }
            }
        } catch( Exception e ) { }
        notificationModel.setLines(lines);

        // The "type" string selects the layout. If it is missing or not numeric, parseInt throws
        // and the value stays 1.
        int view_type = 1;
        try {
            view_type = Integer.parseInt( data.getString("type") );
        } catch( Exception e ) {
            view_type = 1;
        }

        // Type 2 needs a cover image, and type 3 needs at least two lines. For example, type 3
        // with lines [x] and blank text becomes type 1 with text x. Any other number is kept as
        // sent.
        switch (view_type) {
            case 2:
                if( AppHelper.isBlank( notificationModel.getImage_url() ) ) {
                    view_type = 1;
                }
                break;
            case 3:
                if( lines.isEmpty() ) {
                    view_type = 1;
                } else if( lines.size() == 1 ){
                    if( AppHelper.isBlank( notificationModel.getText() ) )
                        notificationModel.setText( lines.get(0) );
                    view_type = 1;
                }
                break;
            default:
                break;
        }
        notificationModel.setView_type( view_type );

        return notificationModel;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Records that pending messages were deleted before they could be delivered, with no extra
        // properties.
        Analytics.sendEvent(this, "Notifications deleted", null);
    }
}
