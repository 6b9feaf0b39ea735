/*
 * Static wrappers around the Facebook and Google Play services analytics libraries. trackScreen
 * and trackEvent both fetch the tracker from FranklyApplication.getTracker(). On each call they
 * create a fresh builder and pass what its a() returns to that tracker.
 */
package me.frankly.util;

import android.content.Context;

import me.frankly.config.FranklyApplication;

public class AnalyticsHelper {

    public static void logFacebookEvent(Context context, String eventName) {
        com.facebook.a.a_2.c(context).a(eventName);
    }

    public static void trackScreen(String screenName) {
        com.google.android.gms.analytics.w tracker = FranklyApplication.getTracker();
        tracker.a(screenName);
        com.google.android.gms.analytics.t builder = new com.google.android.gms.analytics.t();
        tracker.a(builder.a());
    }

    public static void trackEvent(String eventId) {
        com.google.android.gms.analytics.w tracker = FranklyApplication.getTracker();
        // The event id is set at index 1 of the builder.
        com.google.android.gms.analytics.p builder = new com.google.android.gms.analytics.p().a(1, eventId);
        tracker.a(builder.a());
    }
}
