/*
 * Signs up through the phone path by entering a free username, then a phone number, then the
 * one-time code the test server recorded for that number. Success means home is started and the
 * saved user carries the chosen username.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: sign-up with a phone number: the one-time code the server sent, typed in, leads home. */
@RunWith(RobolectricTestRunner.class)
public class J04PhoneOtpTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void signsUpWithPhoneAndCode() throws Exception {
        Screen.launch(Screen.launcher()).findViewById(R.id.tv_primary_button).performClick();
        Activity login = Screen.next();
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("carol_ph");
        // The availability message arrives in the view with the id textinput_error, so the test
        // waits for that text before moving on.
        Screen.await(() -> "Username available".contentEquals(((TextView) login.findViewById(R.id.textinput_error)).getText()));
        login.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.edit_text_phone)).setText("9876543210");
        login.findViewById(R.id.iv_next).performClick();
        // The server keys the code by the typed digits with 91 in front. The pin field is checked
        // for null first, because it is absent until this step is shown.
        Screen.await(() -> backend.server.lastOtp("919876543210") != null && login.findViewById(R.id.edit_text_pin) != null
                && login.findViewById(R.id.edit_text_pin).isShown());
        ((EditText) login.findViewById(R.id.edit_text_pin)).setText(backend.server.lastOtp("919876543210"));
        login.findViewById(R.id.tv_done).performClick();
        // Waits until home has been queued to start.
        Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Screen.next() instanceof HomeActivity);
        assertEquals("carol_ph", AppPreferences.getCurrentUser().getUsername());
    }
}
