package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The people of a job: the one who uses the app signs up through the app's own sign-up screen; the
 * others act straight on the backend replacement, which is also asked what it now holds.
 */
public final class People {

    private People() {
    }

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the activity as the app starts it (created, resumed, shown), to be closed by closeAll. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Destroys what open started, last first: their fragments leave the process-wide local
     * broadcasts, as they do when a person leaves the screens, so no later test hears them.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Signs up (a name of 6 characters or more) through LoginActivity (username, skip the phone); returns the intent it starts (home). */
    public static Intent signUpInApp(String username) throws Exception {
        final Activity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the check waits 500 ms
        TestBackend.waitFor(() -> login.findViewById(R.id.iv_validation).isShown());
        login.findViewById(R.id.iv_next).performClick();
        login.findViewById(R.id.tv_skip).performClick();
        TestBackend.waitFor(() -> AppPreferences.getAccessToken() != null && shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Another person, signed in on their own device: the login answer (access_token, id, user). */
    public static JsonObject newUser(FranklyServer server, String username) throws Exception {
        return call(server, null, "POST", "auth/login",
                "{\"login_type\":\"device_id\",\"device_id\":\"device-" + username + "\",\"auth_token\":\"" + username + "\"}");
    }

    public static JsonObject get(FranklyServer server, String token, String path) throws Exception {
        return call(server, token, "GET", path, null);
    }

    public static JsonObject post(FranklyServer server, String token, String path, String json) throws Exception {
        return call(server, token, "POST", path, json);
    }

    /** A video post by the token's user, sent as the app's multipart answer upload; the post's JSON. */
    public static JsonObject postVideo(FranklyServer server, String token, String caption) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection c = open(server, token, "POST", "answers");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"caption_text\"\r\n\r\n" + caption
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"video_file\"; filename=\"a.mp4\"\r\n"
                + "Content-Type: video/mp4\r\n\r\nvideo\r\n--" + boundary + "--\r\n";
        return answer(c, body);
    }

    /** Lets the screen draw a frame (lays out what arrived). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown TextView whose text is the given one, or null. */
    public static TextView shownText(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static JsonObject call(FranklyServer server, String token, String method, String path, String json)
            throws Exception {
        HttpURLConnection c = open(server, token, method, path);
        if (json != null)
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        return answer(c, json);
    }

    private static HttpURLConnection open(FranklyServer server, String token, String method, String path)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null)
            c.setRequestProperty("X-Token", token);
        return c;
    }

    private static JsonObject answer(HttpURLConnection c, String body) throws Exception {
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8);
        if (status >= 400)
            throw new AssertionError(c.getRequestMethod() + " " + c.getURL() + ": " + status + " " + text);
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
