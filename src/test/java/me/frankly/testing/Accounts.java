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
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.LoginActivity;
import org.robolectric.Robolectric;

/**
 * People for the tests: the person at the device signs up through the app's own sign-up screen;
 * other people are made on the backend replacement as their own phones would, and act there.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Signs the person up on the app's sign-up screen (name, next, skip the phone step). */
    public static void signUpInApp(String username) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        passTime(() -> login.findViewById(R.id.iv_validation).isShown());
        login.findViewById(R.id.iv_next).performClick();
        login.findViewById(R.id.tv_skip).performClick();
        passTime(() -> !"NotAnAccessToken".equals(AppPreferences.getAccessToken()));
        shadowOf(login).clearNextStartedActivities();
    }

    /** As TestBackend.waitFor, letting the main looper's clock run too (for the app's delayed posts). */
    public static void passTime(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The activity the given one has just started, created as the system would (or null). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with that id that a person can see on the activity's screen (or null). */
    public static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view reading exactly so that a person can see on the activity's screen (or null). */
    public static TextView shownText(Activity activity, String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    private static TextView shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another person, signed up from their own phone: {id, token}. */
    public static String[] other(FranklyServer server, String username) throws Exception {
        JsonObject login = call(server, null, "POST", "auth/login",
                "{\"login_type\":\"device_id\",\"device_id\":\"phone-" + username + "\",\"auth_token\":\"" + username + "\"}");
        return new String[]{login.get("id").getAsString(), login.get("access_token").getAsString()};
    }

    /** One JSON request to the backend replacement as the given person (token null: nobody). */
    public static JsonObject call(FranklyServer server, String token, String method, String path, String json)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(read(c)).getAsJsonObject();
    }

    /** A video answer by that person (no question), as their upload would post it: the post's id. */
    public static String postVideo(FranklyServer server, String token, String caption) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "answers").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setDoOutput(true);
        byte[] thumb = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"caption_text\"\r\n\r\n" + caption
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"video_file\"; filename=\"v.mp4\""
                    + "\r\nContent-Type: video/mp4\r\n\r\nvideo\r\n--" + boundary
                    + "\r\nContent-Disposition: form-data; name=\"thumbnail\"; filename=\"t.png\""
                    + "\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(thumb);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(read(c)).getAsJsonObject();
        return answer.has("post") ? answer.getAsJsonObject("post").get("id").getAsString() : answer.get("id").getAsString();
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
