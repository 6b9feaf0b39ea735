package me.frankly.config;

import android.content.Context;
import android.util.Log;

/**
 * Records exceptions the app catches but wants known, in the log under this tag.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught" + (appContext == null ? " before initialize" : ""), throwable);
    }
}
