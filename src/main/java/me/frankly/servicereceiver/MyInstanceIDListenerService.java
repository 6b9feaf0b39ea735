/*
 * On token refresh, starts GcmDetailsUpdateService with a forced new token.
 */
package me.frankly.servicereceiver;

public class MyInstanceIDListenerService extends com.google.android.gms.iid.InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        GcmDetailsUpdateService.startWithRefresh( this, true);
    }
}
