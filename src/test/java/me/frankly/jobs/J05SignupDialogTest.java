/*
 * Logs in by phone number through the already-registered path and completes the code step. Home
 * then shows the support-library dialog tagged addUserNameDialog. The test types a name and
 * submits it, then checks the saved user and that the caption-username view is gone from home.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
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

/** J5: a new person who logs in by phone is asked for a username at home, and the dialog saves it. */
@RunWith(RobolectricTestRunner.class)
public class J05SignupDialogTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void homeAsksForUsernameAndSavesIt() throws Exception {
        Screen.launch(Screen.launcher()).findViewById(R.id.tv_primary_button).performClick();
        Activity login = Screen.next();
        login.findViewById(R.id.root_already_registered).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("9123456789");
        // A phone number typed into the username field sends this login to the one-time-code step
        // instead of the password step.
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        // As in sign-up, the code is read from the server under the number with 91 in front, once
        // the pin field exists and is shown.
        Screen.await(() -> backend.server.lastOtp("919123456789") != null && login.findViewById(R.id.edit_text_pin) != null
                && login.findViewById(R.id.edit_text_pin).isShown());
        ((EditText) login.findViewById(R.id.edit_text_pin)).setText(backend.server.lastOtp("919123456789"));
        login.findViewById(R.id.tv_done).performClick();
        Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity home = Screen.next();
        assertTrue(home instanceof HomeActivity);

        // HomeActivity is a FragmentActivity, so the dialog is found through the support fragment
        // manager.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("addUserNameDialog");
        assertTrue(dialog.getDialog().isShowing());
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text_signup)).setText("dave_named");
        dialog.getDialog().findViewById(R.id.btn_next).performClick();
        // Waiting until the dialog is no longer added gives the save time to finish before the
        // user is read.
        Screen.await(() -> !dialog.isAdded());
        assertEquals("dave_named", AppPreferences.getCurrentUser().getUsername());
        // the feed's verification card, on the old name before, goes: the phone is verified too
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.findViewById(R.id.tv_caption_username));
    }
}
