/*
 * Creates a user with a password on the test server, then walks the login screen. It opens that
 * screen from the launcher's primary button, switches to the already-registered path, and submits
 * first the username and then the password with the same button. It passes when home starts, an
 * access token is held, and the saved user has that username.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import java.time.Duration;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: a person whose account has a password (made on another phone) logs in with username and password. */
@RunWith(RobolectricTestRunner.class)
public class J03LogInTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void logsInWithUsernameAndPassword() throws Exception {
        backend.user("bob_pass", "secret99");
        Screen.launch(Screen.launcher()).findViewById(R.id.tv_primary_button).performClick();
        Activity login = Screen.next();
        assertTrue(login.findViewById(R.id.root_already_registered).isShown());
        login.findViewById(R.id.root_already_registered).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("bob_pass");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        // The first press of the login button handles the username; after two seconds the password
        // field is filled and the same button is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("secret99");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        // Waits until an activity start is queued, so that Screen.next below has something to
        // return.
        Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Screen.next() instanceof HomeActivity);
        assertTrue(FranklyApi.hasAccessToken());
        assertEquals("bob_pass", AppPreferences.getCurrentUser().getUsername());
    }
}
