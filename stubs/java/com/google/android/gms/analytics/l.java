// Stand-in for Play services' GoogleAnalytics (obfuscated com.google.android.gms.analytics.l), which
// can't be had: a(context) = getInstance, a(configResId) = newTracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class l {

    private static final l instance = new l();

    public static l a(Context context) {
        return instance;
    }

    public w a(int configResId) {
        return new w();
    }
}
