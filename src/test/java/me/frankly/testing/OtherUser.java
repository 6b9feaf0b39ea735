package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import me.frankly.config.FranklyApi;
import me.frankly.server.FranklyServer;
import me.frankly.view.activity.LoginActivity;
import org.robolectric.Robolectric;

/**
 * Another person on the backend replacement, talking to it over plain HTTP (not through the app),
 * and the app's own sign-in (LoginActivity's device login) for the person holding the device.
 */
public final class OtherUser {

    private final FranklyServer server;
    public final String token;
    public final String id;

    private OtherUser(FranklyServer server, String token, String id) {
        this.server = server;
        this.token = token;
        this.id = id;
    }

    /**
     * Signs the app in as a new user with this name, through LoginActivity's device login, and
     * waits for the login screen to move on (what it starts is left unstarted).
     */
    public static void signInApp(String username) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loadContestById(username);
        TestBackend.waitFor(() -> FranklyApi.hasAccessToken() && shadowOf(login).peekNextStartedActivity() != null);
        while (shadowOf(login).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs up a new user with this name from another device. */
    public static OtherUser signUp(FranklyServer server, String username) throws Exception {
        JsonObject login = call(server, null, "auth/login",
                "{\"login_type\":\"device_id\",\"device_id\":\"dev-" + username + "\",\"username\":\"" + username + "\"}");
        return new OtherUser(server, login.get("access_token").getAsString(), login.get("id").getAsString());
    }

    /** POSTs a JSON body as this user; returns the answer. */
    public JsonObject post(String path, String json) throws Exception {
        return call(server, token, path, json);
    }

    private static JsonObject call(FranklyServer server, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String body = bytes.toString("UTF-8");
        if (status != 200) {
            throw new AssertionError("POST " + path + " -> " + status + " " + body);
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
