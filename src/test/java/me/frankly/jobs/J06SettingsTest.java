/*
 * Works through AllSettingsActivity as a signed-in user and checks each change on the test server
 * rather than in the UI. The changes are a new username and password, the anonymous-question
 * switch, the blocked list, the feedback mail intent and logout. Each backend user is an array
 * holding the id and then the token, which the helpers use to build paths and authorize calls.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AllSettingsActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J06SettingsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void accountPreferencesAndSupportChangeWhatTheServerHolds() throws Exception {
        String[] bob = backend.user("bob_blocked", "secret1");
        String[] alice = backend.user("alice_set", "secret2");
        // Alice blocks bob on the server before logging in, so the blocked-users list has an entry
        // to show.
        backend.post(alice[1], "users/" + bob[0] + "/block", "{}");
        TestBackend.logIn("alice_set", "secret2");
        // The token is kept so that, after logout, the test can check that the server no longer
        // accepts it.
        String appToken = AppPreferences.getAccessToken();
        AllSettingsActivity settings = Robolectric.buildActivity(AllSettingsActivity.class).setup().get();

        tap(settings, R.id.container_account);
        tap(settings, R.id.txt_change_username);
        submit("alice_renamed");
        TestBackend.waitFor(() -> "alice_renamed".equals(user(alice).get("username").getAsString()));
        tap(settings, R.id.txt_change_password);
        submit("newsecret");
        // A fresh server login with the new username proves that the new password took effect.
        TestBackend.waitFor(() -> login("alice_renamed", "newsecret"));

        settings.onBackPressed();
        tap(settings, R.id.container_preferences);
        tap(settings, R.id.switch_anonymous_question);
        TestBackend.waitFor(() -> !user(alice).get("allow_anonymous_question").getAsBoolean());
        tap(settings, R.id.txt_blocked_users);
        TestBackend.waitFor(() -> Screen.text(settings, "bob_blocked") != null);

        settings.onBackPressed();
        // One back press leaves the blocked list and the other leaves preferences.
        settings.onBackPressed();
        tap(settings, R.id.container_support);
        tap(settings, R.id.txt_give_feedback);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        // Feedback starts a chooser, and the intent it wraps has the e-mail type message/rfc822.
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        settings.onBackPressed();
        tap(settings, R.id.container_account);
        tap(settings, R.id.txt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout counts as complete when the old token stops working on me/blocked and the app
        // holds no token.
        TestBackend.waitFor(() -> !signedIn(appToken));
        TestBackend.waitFor(() -> !me.frankly.config.FranklyApi.hasAccessToken());
    }

    private static void tap(AllSettingsActivity activity, int id) {
        // Idling before and after the click runs pending main-thread work, so the panels and
        // dialogs the click opens exist for the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void submit(String text) {
        // Fills the first EditText in the latest dialog and presses its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) Screen.find(dialog.getWindow().getDecorView(), false, EditText.class::isInstance)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject user(String[] who) throws Exception {
        return backend.get(who[1], "users/" + who[0]).getAsJsonObject("user");
    }

    private boolean login(String username, String password) throws Exception {
        return backend.post(null, "auth/login", "{\"login_type\":\"email\",\"username\":\"" + username
                + "\",\"password\":\"" + password + "\"}").has("access_token");
    }

    private boolean signedIn(String token) throws Exception {
        // A response with a stream key means the token is still accepted.
        return backend.get(token, "me/blocked").has("stream");
    }
}
