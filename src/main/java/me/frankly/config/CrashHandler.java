package me.frankly.config;

import android.content.Context;

/**
 * The app's handler of uncaught exceptions: records the exception, then hands it on to the handler
 * that was in place before, so the crash goes on as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashReporter.logException(throwable);
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
