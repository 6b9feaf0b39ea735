package me.frankly.jobs;

import static me.frankly.testing.AppLaunch.await;
import static me.frankly.testing.AppLaunch.launch;
import static me.frankly.testing.AppLaunch.launcher;
import static me.frankly.testing.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.server.FranklyServer;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: a person whose account has a password (made on another phone) logs in with username and password. */
@RunWith(RobolectricTestRunner.class)
public class J03LogInTest {

    private FranklyServer server;

    @Before
    public void setUp() throws Exception {
        me.frankly.device.DeviceHardware.install();
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What another phone's app sends: a device sign-up, then a password from its settings. */
    private void accountOnAnotherPhone(String username, String password) throws Exception {
        String token = call("auth/login", null, "{\"login_type\":\"device_id\",\"device_id\":\"other-phone\","
                + "\"auth_token\":\"" + username + "\"}").get("access_token").getAsString();
        call("me/password", token, "{\"password\":\"" + password + "\"}");
    }

    private JsonObject call(String path, String token, String json) throws Exception {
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

    @Test
    public void logsInWithUsernameAndPassword() throws Exception {
        accountOnAnotherPhone("bob_pass", "secret99");
        launch(launcher()).findViewById(R.id.tv_primary_button).performClick();
        Activity login = next();
        assertTrue(login.findViewById(R.id.root_already_registered).isShown());
        login.findViewById(R.id.root_already_registered).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("bob_pass");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("secret99");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(next() instanceof HomeActivity);
        assertTrue(FranklyApi.hasAccessToken());
        assertEquals("bob_pass", AppPreferences.getCurrentUser().getUsername());
    }
}
