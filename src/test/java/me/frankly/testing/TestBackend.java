package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.Callable;
import me.frankly.config.ApiEndpoints;
import me.frankly.server.FranklyServer;
import me.frankly.util.AppPreferences;

/** Starts the backend replacement in-process and points the app at it, as its settings menu does. */
public final class TestBackend {

    private TestBackend() {
    }

    public static FranklyServer start() throws java.io.IOException {
        FranklyServer server = FranklyServer.start(0);
        ApiEndpoints.setBasePath(server.url());
        AppPreferences.setUploadUrl(server.uploadUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {   // 30 s at the least, for a loaded machine
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
