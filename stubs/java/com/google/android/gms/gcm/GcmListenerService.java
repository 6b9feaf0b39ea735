// Stand-in for Play services' GcmListenerService, which can't be had. Nothing arrives by itself: when
// the device or a test delivers a message (deliver), it is handed to the app's listener service, the
// service declared in the manifest for com.google.android.c2dm.intent.RECEIVE, through
// onMessageReceived(from, data) on the caller's thread. A message given as JSON (the device's form) is
// one object of data fields; its "from" field, if any, is the sender.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public abstract class GcmListenerService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Hands one push message, a JSON object of data fields, to the app's listener service.
     */
    public static void deliver(Context context, String json) throws ReflectiveOperationException, JSONException {
        JSONObject fields = new JSONObject(json);
        Bundle data = new Bundle();
        Iterator<String> names = fields.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (!"from".equals(name)) {
                data.putString(name, fields.getString(name));
            }
        }
        deliver(context, fields.optString("from", null), data);
    }

    /**
     * Hands one push message to the app's listener service.
     */
    public static void deliver(Context context, String from, Bundle data) throws ReflectiveOperationException {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            throw new ClassNotFoundException("No service declared for " + ACTION_RECEIVE);
        }
        GcmListenerService service = (GcmListenerService)
                Class.forName(services.get(0).serviceInfo.name).newInstance();
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        try {
            service.onMessageReceived(from, data);
        } finally {
            service.onDestroy();
        }
    }
}
