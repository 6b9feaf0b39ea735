package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.view.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** People on the backend replacement, and the app's own login for one of them (jobs J6-J42 of home). */
public final class HomeUsers {

    private HomeUsers() {
    }

    /** Signs a user up from their own device with a password; returns {id, token}. */
    public static String[] signUp(FranklyServer server, String username, String password) throws Exception {
        JsonObject login = call(server, null, "auth/login", "{\"login_type\":\"device_id\",\"device_id\":\"dev-"
                + username + "\",\"username\":\"" + username + "\"}");
        String token = login.get("access_token").getAsString();
        call(server, token, "me/password", "{\"password\":\"" + password + "\"}");
        return new String[]{login.get("id").getAsString(), token};
    }

    /** Logs in through the app's login screen; returns the intent it starts HomeActivity with. */
    public static Intent logIn(String username, String password) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("viewmode", 0);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_username)).setText(username);
        activity.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The user as the server now holds it, seen by the given user. */
    public static JsonObject user(FranklyServer server, String token, String id) throws Exception {
        return call(server, token, "users/" + id, null).getAsJsonObject("user");
    }

    /** Uploads a sound to a dubsmash category as the given user. */
    public static JsonObject uploadSound(FranklyServer server, String token, String categoryId, String name)
            throws Exception {
        String b = "b0undary";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"category_id\"\r\n\r\n" + categoryId
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"display_name\"\r\n\r\n" + name
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"audio_file\"; filename=\"a.m4a\"\r\n"
                + "Content-Type: audio/mp4\r\n\r\nftyp\r\n--" + b + "--\r\n";
        return send(server, token, "upload/dubsmash", "multipart/form-data; boundary=" + b, body);
    }

    /** A POST with a JSON body (or a GET when json is null) as the given user. */
    public static JsonObject call(FranklyServer server, String token, String path, String json) throws Exception {
        return send(server, token, path, "application/json", json);
    }

    private static JsonObject send(FranklyServer server, String token, String path, String type, String body)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (token != null)
            c.setRequestProperty("X-Token", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() != 200)
            throw new AssertionError(path + ": " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
