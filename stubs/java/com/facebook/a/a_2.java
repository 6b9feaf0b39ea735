// Stand-in for the Facebook SDK's AppEventsLogger (obfuscated com.facebook.a.a_2), which can't be had:
// activations and events are kept in memory and sent nowhere.
package com.facebook.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final List<String> events = new ArrayList<>();
    public static String applicationId;
    public static int activeActivities;

    public static void a(Context context, String applicationId) {
        a_2.applicationId = applicationId;
    }

    public static void a(Activity activity) {
        activeActivities++;
    }

    public static void b(Activity activity) {
        activeActivities--;
    }

    public static a_2 c(Context context) {
        return new a_2();
    }

    public void a(String eventName) {
        synchronized (events) {
            events.add(eventName);
        }
    }
}
