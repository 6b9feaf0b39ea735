package me.frankly.config;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was in place before, so the
 * process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    final FranklyApplication application;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(FranklyApplication application) {
        this.application = application;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(application.getPackageName(), "Uncaught exception in " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
