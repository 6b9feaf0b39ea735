/*
 * Drives LoginActivity's sign-in form in viewmode 0 against the test server and reads errors from
 * the TextInputLayout around each field. The first test maps typed names to local errors, or to a
 * one-time code request for ten digits. The second opens the forgot-password dialog with the typed
 * name: the server's unknown-name message appears under its field, and a known name closes the
 * dialog with a toast. The third checks that a wrong password and a wrong code each put the
 * server's message under their own field and leave no access token.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.LoginActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The log-in form's rules: what a typed name leads to, and forgot password for a known and an unknown name. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormRulesTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private Activity login;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("viewmode", 0);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Types a name, taps login and runs two seconds of looper time, then returns the username
     * field's error text, or null when none is set.
     */
    private String submit(String name) {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(name);
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CharSequence error = ((TextInputLayout) login.findViewById(R.id.input_layout_username)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void typedNameLeadsToErrorPhoneOrPassword() throws Exception {
        // Three characters are too short, five digits are a partial phone number and eleven digits
        // are a name that needs letters, so only ten digits count as a phone number.
        assertEquals("Too short", submit("abc"));
        assertEquals("Some digits are missing", submit("98765"));
        assertEquals("Mix in some letters", submit("98765432101"));
        // Ten digits ask the server for a code for the number with its country code.
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("9876543210");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        // The server records the code it issued for 91 followed by the ten digits, so the code's
        // arrival proves the request was made.
        Screen.await(() -> backend.server.lastOtp("919876543210") != null);
    }

    @Test
    public void forgotPasswordForUnknownAndKnownName() throws Exception {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("nobody_here");
        // The name is submitted first so the forgot-password dialog opens already holding it, as
        // the assert below shows.
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.findViewById(R.id.tv_forgot_password).performClick();
        // idle runs only tasks that are due now, which is enough for the dialog fragment to be
        // added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag("addUserNameDialogFragment");
        TextView error = (TextView) dialog.getDialog().findViewById(R.id.tv_error);
        EditText name = (EditText) dialog.getDialog().findViewById(R.id.edit_text_forgot_pass);
        assertEquals("nobody_here", name.getText().toString());
        dialog.getDialog().findViewById(R.id.btn_next).performClick();
        // The server's message for a name it does not know is shown under the field.
        Screen.await(() -> error.isShown() && "No account with that name".contentEquals(error.getText()));

        // The account is created only now, so the same open dialog is used for the second lookup.
        backend.user("eve_known", null);
        name.setText("eve_known");
        dialog.getDialog().findViewById(R.id.btn_next).performClick();
        // The dialog removing itself marks success, and the toast then tells the user to check
        // their e-mail.
        Screen.await(() -> !dialog.isAdded());
        assertEquals("Check your e-mail to reset your password", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike submit, this returns an empty string when no error is set, so callers can compare
     * with equals directly.
     */
    private static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? "" : error.toString();
    }

    @Test
    public void refusedPasswordAndCodeShowUnderTheirField() throws Exception {
        backend.user("fay_pass", "right_one");
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("fay_pass");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        // A known name moves the form to its password step, where the password field is filled
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("wrong_one");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        Screen.await(() -> error(login, R.id.input_layout_password).equals("Wrong username or password"));

        // The back button returns to the name step so a phone number can be entered.
        login.findViewById(R.id.btn_back).performClick();
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("9876500000");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        Screen.await(() -> login.findViewById(R.id.edit_text_pin) != null && login.findViewById(R.id.edit_text_pin).isShown());
        // Whichever of 000 and 111 differs from the issued code is typed, so the code entered is
        // always wrong.
        String code = backend.server.lastOtp("919876500000");
        ((EditText) login.findViewById(R.id.edit_text_pin)).setText(code.equals("000") ? "111" : "000");
        login.findViewById(R.id.tv_done).performClick();
        Screen.await(() -> error(login, R.id.input_layout_pin).equals("Wrong or expired code"));
        // Neither refusal may leave an access token behind.
        assertFalse(me.frankly.config.FranklyApi.hasAccessToken());
    }
}
