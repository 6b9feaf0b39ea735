package me.frankly.view.fragment;

import static me.frankly.testing.AppLaunch.await;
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
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLaunch;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The log-in form's rules: what a typed name leads to, and forgot password for a known and an unknown name. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormRulesTest {

    private FranklyServer server;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("viewmode", 0);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String submit(String name) {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(name);
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CharSequence error = ((TextInputLayout) login.findViewById(R.id.input_layout_username)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void typedNameLeadsToErrorPhoneOrPassword() throws Exception {
        assertEquals("Too short", submit("abc"));
        assertEquals("Some digits are missing", submit("98765"));
        assertEquals("Mix in some letters", submit("98765432101"));
        // Ten digits ask the server for a code for the number with its country code.
        submit("9876543210");
        await(() -> server.lastOtp("919876543210") != null);
    }

    @Test
    public void forgotPasswordForUnknownAndKnownName() throws Exception {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("nobody_here");
        login.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.findViewById(R.id.tv_forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag("addUserNameDialogFragment");
        TextView error = (TextView) dialog.getDialog().findViewById(R.id.tv_error);
        EditText name = (EditText) dialog.getDialog().findViewById(R.id.edit_text_forgot_pass);
        assertEquals("nobody_here", name.getText().toString());
        dialog.getDialog().findViewById(R.id.btn_next).performClick();
        await(() -> error.isShown() && error.getText().length() > 0);
        assertEquals("No account with that name", error.getText().toString());

        AppLaunch.accountOnAnotherPhone(server, "eve_known", null);
        name.setText("eve_known");
        dialog.getDialog().findViewById(R.id.btn_next).performClick();
        await(() -> !dialog.isAdded());
        assertEquals("Check your e-mail to reset your password", ShadowToast.getTextOfLatestToast());
    }
}
