/*
 * Keeps the device's GCM token current and reports it to the backend. Each run reads the token
 * stored in "gcm_prefs", creates one if it is missing or a refresh is requested, saves it, and
 * sends it with FranklyApi.updateGcmId when the user is logged in and it is not yet marked sent.
 * When token creation fails, a one-hour alarm is scheduled that starts this service again.
 * Problems are reported as "GCM token status" events. The tokenUpdating flag is set before an
 * update request, and later runs wait until it is cleared.
 */
package me.frankly.servicereceiver;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;

public class GcmDetailsUpdateService extends IntentService {

    static final String TAG = GcmDetailsUpdateService.class.getSimpleName();

    private final String messageNoNetwork = "No network connectivity.";
    private final String messageTokenCreationFailed = "Token creation failed.";
    private final String messageTokenUpdateFailed = "Token update API failed.";

    /**
     * Set just before updateGcmId. While it is true, onHandleIntent sleeps in 100 ms steps before
     * doing anything, which holds back every queued intent behind it.
     */
    volatile boolean tokenUpdating;

    public GcmDetailsUpdateService() {
        super( GcmDetailsUpdateService.class.getSimpleName() );
    }

    public static void start(Context context ) {
        startWithRefresh( context, false);
    }

    /**
     * If Play services are unavailable, the error string is logged as a token status event and
     * nothing is queued. shouldRefresh forces a new token even when one is already stored.
     */
    public static void startWithRefresh(Context context, boolean shouldRefresh ) {
        int servicesPlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if( servicesPlayServiceAvailable != ConnectionResult.SUCCESS ) {
            trackTokenStatus( context, "Play services error.", GooglePlayServicesUtil.getErrorString( servicesPlayServiceAvailable ) );
            Log.e(TAG, "start() Google Play Services are not available.");
            return;
        }
        Intent intent = new Intent(context, GcmDetailsUpdateService.class);
        intent.putExtra("should_refresh_token", shouldRefresh);
        context.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        while( tokenUpdating ) {
            SystemClock.sleep(100);
        }
        // Any pending retry alarm is cancelled first. It is set again only if token creation fails
        // on this run.
        setRefreshAlarm( true );
        String iid = null;
        SharedPreferences sharedPreferences = getSharedPreferences( "gcm_prefs", MODE_PRIVATE);
        iid = sharedPreferences.getString( "gcm_token", null );

        // Need to generate freah iid
        if( iid == null ) { // No token previously created.

            // Cleared so that the newly created token is sent in the step below.
            AppPreferences.setGcmDetailsSent(false);
            iid = generateGcmToken();
            if( iid == null ) { // New id generation failed.
                setRefreshAlarm( false );
                return;
            }
            sharedPreferences.edit().putString("gcm_token", iid).commit();

        } else { // Token already created and stored.
            boolean should_refresh_token = sharedPreferences.getBoolean("should_refresh_token", false);
            // A null intent counts as a request to refresh.
            boolean asked_by_other_entity_for_update = intent == null ? true : intent.getBooleanExtra("should_refresh_token", false);
            if( should_refresh_token || asked_by_other_entity_for_update ) {

                String freshIId = generateGcmToken();
                if( freshIId == null ) { // New id generation failed.
                    // A failed refresh is remembered in "should_refresh_token". A later run, such
                    // as the alarm retry whose intent carries no extra, then still refreshes.
                    if( !should_refresh_token ) {
                        sharedPreferences.edit().putBoolean("should_refresh_token", true).commit();
                    }
                    setRefreshAlarm( false );
                    return;
                }
                if( should_refresh_token ) {
                    sharedPreferences.edit().putBoolean("should_refresh_token", false).commit();
                }
                // When the same token comes back, the method returns here and the send step below
                // is skipped.
                if( freshIId.equals(iid) ) {
                    return; // Same IId generated.
                } else {
                    // New id generated.
                    iid = freshIId;
                    sharedPreferences.edit().putString("gcm_token", iid).commit();
                    AppPreferences.setGcmDetailsSent(false);
                }
            }
        }

        // The sent flag is cleared whenever a new token is stored, so each new token is sent once.
        // When offline, this only records an event and never sets tokenUpdating, so later runs do
        // not wait.
        if( FranklyApi.hasAccessToken() && !AppPreferences.isGcmDetailsSent() ) {
            Analytics.registerGcmId( this, AppPreferences.getUserId(), iid );
            if( !FranklyApi.isNetworkConnected(this) ) {
                trackTokenStatus( this, messageNoNetwork, messageNoNetwork );
            } else {
                GcmTokenUpdateCallback requestCallback = new GcmTokenUpdateCallback( this );
                tokenUpdating = true;
                FranklyApi.updateGcmId( this, iid, requestCallback );
            }
        }
    }


    /**
     * Returns null on any failure. The cause is recorded as the exception's class and message when
     * online, or as the no-network message when offline.
     */
    private String generateGcmToken() {
        String iid = null;
        String errorCause = null;
        try {
            String senderId = GcmDetailsUpdateService.this.getString(R.string.gcm_defaultSenderId);
            iid = com.google.android.gms.iid.InstanceID.getInstance( getApplicationContext()).getToken( senderId, "GCM");
        } catch( Exception e ) {
            Log.e(TAG, "generateGcmToken()", e);
            errorCause = e.getClass().getSimpleName() + ", " + e.getMessage();
        }
        if( iid == null ) {
            if( FranklyApi.isNetworkConnected(GcmDetailsUpdateService.this) ) {
                trackTokenStatus( this, messageTokenCreationFailed, errorCause );
            } else {
                trackTokenStatus( this, messageTokenCreationFailed, messageNoNetwork);
            }
        }
        return iid;
    }

    /**
     * Reads the stored token without creating one, and returns null if none has been stored yet.
     */
    public static String getGcmToken( Context context ) {
        return context.getSharedPreferences("gcm_prefs", MODE_PRIVATE).getString( "gcm_token", null );
    }

    /**
     * Request code 0 and an intent with no extras mean that set and cancel address the same alarm.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent. RTC uses wall-clock time and does
     * not wake a sleeping device.
     */
    void setRefreshAlarm( boolean cancelAll ) {
        Intent intent = new Intent(this, GcmDetailsUpdateService.class);
        PendingIntent refreshAlarm = PendingIntent.getService( this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = ((AlarmManager)getSystemService( Context.ALARM_SERVICE ));
        if( cancelAll ) {
            manager.cancel( refreshAlarm );
        } else {
            Calendar calendar = Calendar.getInstance();
            // Retry in one hour
            manager.set( AlarmManager.RTC, calendar.getTimeInMillis() + 3600000L, refreshAlarm );
        }
    }

    /**
     * Sends the description and error as properties of one "GCM token status" analytics event.
     */
    static void trackTokenStatus(Context context, String entity_discription, String entity_error) {
        EventProperties eventProperties = new EventProperties();
        eventProperties.entity_discription = entity_discription;
        eventProperties.entity_error = entity_error;
        Analytics.sendEvent( context, "GCM token status", eventProperties );
    }
}
