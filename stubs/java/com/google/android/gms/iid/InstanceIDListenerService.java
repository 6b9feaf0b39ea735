// Stand-in for Play services' InstanceIDListenerService, which can't be had. When the device or a test
// delivers a new token (deliver), InstanceID answers it from then on and the app's listener service,
// the service declared in the manifest for com.google.android.gms.iid.InstanceID, is told through
// onTokenRefresh() on the caller's thread.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public abstract class InstanceIDListenerService extends Service {

    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Makes token the current instance-id token and hands the refresh to the app's listener service.
     */
    public static void deliver(Context context, String token) throws ReflectiveOperationException {
        InstanceID.token = token;
        Intent intent = new Intent(ACTION_INSTANCE_ID).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            throw new ClassNotFoundException("No service declared for " + ACTION_INSTANCE_ID);
        }
        InstanceIDListenerService service = (InstanceIDListenerService)
                Class.forName(services.get(0).serviceInfo.name).newInstance();
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        try {
            service.onTokenRefresh();
        } finally {
            service.onDestroy();
        }
    }
}
