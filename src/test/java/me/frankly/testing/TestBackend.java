package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.AppConfigManager;
import me.frankly.config.FranklyApi;
import me.frankly.device.DeviceHardware;
import me.frankly.device.DeviceShadows;
import me.frankly.server.FranklyServer;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The backend replacement for a test (a rule): started in-process before it on a free port, the app
 * pointed at it as its settings menu does and the device's hardware in place; after it the screens
 * opened through Screen close and the server stops. Other people act on it over HTTP as their own
 * phones would; the person at the device signs up or logs in through the app's own screens.
 */
public final class TestBackend extends ExternalResource {

    public FranklyServer server;

    @Override
    protected void before() throws IOException {
        // a new process: no screen of an earlier test listens to local broadcasts, no config of one is cached
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        AppConfigManager.clearCachedConfig(RuntimeEnvironment.getApplication());
        DeviceHardware.install();
        server = start();
    }

    @Override
    protected void after() {
        Screen.closeAll();
        server.stop();
    }

    /** Starts the backend replacement and points the app at it. */
    public static FranklyServer start() throws IOException {
        FranklyServer server = FranklyServer.start(0);
        ApiEndpoints.setBasePath(server.url());
        AppPreferences.setUploadUrl(server.uploadUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {   // 30 s at the least, for a loaded machine
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            DeviceShadows.MainQueue.serve(20);   // with the device's main-queue shadows, other threads' posts are handled meanwhile
        }
        throw new AssertionError("timed out");
    }

    /** Signs up as a new person does (the onboarding's button, a username, next, the phone step skipped); the home the app opens. */
    public static HomeActivity signUp(String username) throws Exception {
        Screen.launch(Screen.launcher()).findViewById(R.id.tv_primary_button).performClick();
        return signUp(Screen.next(), username);
    }

    /** Signs up on the sign-up screen (a username, next, the phone step skipped); the home the app opens. */
    public static HomeActivity signUp(Activity login, String username) throws Exception {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        Screen.await(() -> "Username available".contentEquals(((TextView) login.findViewById(R.id.textinput_error)).getText()));
        login.findViewById(R.id.iv_next).performClick();
        Screen.pass(1000);
        login.findViewById(R.id.tv_skip).performClick();
        Screen.await(() -> FranklyApi.hasAccessToken()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screen.next();
    }

    /** Logs in on the login screen (username, then password); the intent the app starts its home with. */
    public static Intent logIn(String username, String password) throws Exception {
        LoginActivity login = Screen.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("viewmode", 0));
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Another person, signed up from their own phone (and, if one is given, with a password set there): {id, token}. */
    public String[] user(String username, String password) throws Exception {
        JsonObject login = post(null, "auth/login", "{\"login_type\":\"device_id\",\"device_id\":\"phone-"
                + username + "\",\"auth_token\":\"" + username + "\"}");
        String token = login.get("access_token").getAsString();
        if (password != null)
            post(token, "me/password", "{\"password\":\"" + password + "\"}");
        return new String[]{login.get("id").getAsString(), token};
    }

    public String[] user(String username) throws Exception {
        return user(username, null);
    }

    /** A GET as the token's person (null: nobody): the answer, an error's too. */
    public JsonObject get(String token, String path) throws Exception {
        return send(token, "GET", path, null, null);
    }

    /** A POST of the JSON as the token's person (null: nobody). */
    public JsonObject post(String token, String path, String json) throws Exception {
        return send(token, "POST", path, "application/json; charset=utf-8", json == null ? "{}" : json);
    }

    /** A video answer by the token's person with this caption, as their upload posts it: the post. */
    public JsonObject postVideo(String token, String caption) throws Exception {
        return upload(token, "answers", "video_file", "caption_text", caption);
    }

    /** A multipart POST as the token's person: the fields (name, value, ...) and a small file under fileField. */
    public JsonObject upload(String token, String path, String fileField, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append("--b0undary\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
                    .append(fields[i + 1]).append("\r\n");
        body.append("--b0undary\r\nContent-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"f\"\r\nContent-Type: application/octet-stream\r\n\r\nmedia\r\n--b0undary--\r\n");
        return send(token, "POST", path, "multipart/form-data; boundary=b0undary", body.toString());
    }

    private JsonObject send(String token, String method, String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null)
            c.setRequestProperty("X-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
