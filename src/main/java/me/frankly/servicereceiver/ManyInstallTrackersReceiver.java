/*
 * Forwards the first install broadcast it receives to ManyInstallTrackersService, then marks
 * install tracking done so later broadcasts are ignored.
 */
package me.frankly.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.frankly.util.AppPreferences;

public class ManyInstallTrackersReceiver extends BroadcastReceiver {

    private String TAG = ManyInstallTrackersReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if( !AppPreferences.isInstallTracked() ) {
            Intent trackerService = new Intent( context, ManyInstallTrackersService.class );
            // With flags 0, fillIn copies the broadcast's extras, such as the referrer, and its
            // unset fields onto the service intent.
            trackerService.fillIn( intent, 0 );
            context.startService( trackerService );
            AppPreferences.setInstallTracked( true );
        }
    }
}
