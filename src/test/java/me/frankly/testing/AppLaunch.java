package me.frankly.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.server.FranklyServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and follows the activities it starts, for the start jobs' tests. */
public final class AppLaunch {

    private AppLaunch() {
    }

    /** The launcher's intent (SplashActivity). */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the splash screen with this intent, lets its time pass and starts where it routes. */
    public static Activity launch(Intent intent) {
        Activity splash = start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return next();
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app started last. */
    public static Activity next() {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** As TestBackend.waitFor, letting the app's own delays pass as they do for a person. */
    public static void await(Callable<Boolean> condition) throws Exception {
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Signs up on the sign-up screen as a person does (username, next, skip the phone); returns home. */
    public static Activity signUp(Activity login, String username) throws Exception {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        await(() -> "Username available".contentEquals(((TextView) login.findViewById(R.id.textinput_error)).getText()));
        login.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_skip).performClick();
        await(() -> FranklyApi.hasAccessToken()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Starts the app logged out and signs up through onboarding and the sign-up screen; returns home. */
    public static Activity signUp(String username) throws Exception {
        launch(launcher()).findViewById(R.id.tv_primary_button).performClick();
        return signUp(next(), username);
    }

    /** What another phone's app sends: a device sign-up, then (if given) a password from its settings. */
    public static void accountOnAnotherPhone(FranklyServer server, String username, String password) throws Exception {
        String token = call(server, "auth/login", null, "{\"login_type\":\"device_id\",\"device_id\":\"other-"
                + username + "\",\"auth_token\":\"" + username + "\"}").get("access_token").getAsString();
        if (password != null) {
            call(server, "me/password", token, "{\"password\":\"" + password + "\"}");
        }
    }

    private static JsonObject call(FranklyServer server, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
