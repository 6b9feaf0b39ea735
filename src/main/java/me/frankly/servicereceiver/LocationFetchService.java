/*
 * Reads the device's last known location once, stores its coordinates, and sends them to the
 * backend when logged in. The worker thread connects a GoogleApiClient and blocks on a one-count
 * latch that onConnected or onConnectionFailed releases, so the service stays alive until the
 * callback has run and only then disconnects. The fused provider is tried first, and the network
 * provider's last location is the fallback.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.CountDownLatch;

import me.frankly.config.FranklyApi;
import me.frankly.util.AppPreferences;

public class LocationFetchService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = getClass().getSimpleName();

    private GoogleApiClient googleApiClient;

    /**
     * A fresh latch is made for each intent before connect(), because both callbacks count it down
     * and it must exist before they can fire.
     */
    private volatile CountDownLatch done;

    public LocationFetchService() {
        super(LocationFetchService.class.getSimpleName());
    }

    /**
     * On devices without network location, no service is started.
     */
    public static void startIfSupported( Context context ) {
        if( context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_LOCATION_NETWORK ) )
            context.startService( new Intent(context, LocationFetchService.class) );
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks( (GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // connect() is asynchronous; the location is read in onConnected, not here, so wait for it.
        done = new CountDownLatch(1);
        googleApiClient.connect();
        try {
            // If the wait is interrupted, the interrupt status is restored and the client is still
            // disconnected.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        googleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        done.countDown();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location loc = LocationServices.FusedLocationApi.getLastLocation( googleApiClient);
        if( loc == null ) {
            loc = ((LocationManager)getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if( loc != null ) {
            // Longitude is passed first, then latitude, both narrowed to float.
            AppPreferences.setLocale((float) loc.getLongitude(), (float) loc.getLatitude());
            if (FranklyApi.hasAccessToken()) {
                FranklyApi.updateCoordinates( getApplicationContext() );
            }
        }
        // The latch is released whether or not a location was found, which lets onHandleIntent
        // disconnect and finish.
        done.countDown();
    }
}
