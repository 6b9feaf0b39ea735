package me.frankly.config;

import android.util.Log;

/**
 * Crash and exception reporting. Exceptions the code catches but wants known are written to the
 * log under the application's tag.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static String appTag = TAG;

    public static void initialize(FranklyApplication application) {
        appTag = application.getPackageName();
    }

    public static void logException(Exception exception) {
        Log.e(appTag, "Caught exception", exception);
    }
}
