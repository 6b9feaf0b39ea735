package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.HomeUsers;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AllSettingsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J06SettingsTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void accountPreferencesAndSupportChangeWhatTheServerHolds() throws Exception {
        server = TestBackend.start();
        String[] bob = HomeUsers.signUp(server, "bob_blocked", "secret1");
        String[] alice = HomeUsers.signUp(server, "alice_set", "secret2");
        HomeUsers.call(server, alice[1], "users/" + bob[0] + "/block", "{}");
        HomeUsers.logIn("alice_set", "secret2");
        String appToken = AppPreferences.getAccessToken();
        AllSettingsActivity settings = Robolectric.buildActivity(AllSettingsActivity.class).setup().get();

        tap(settings, R.id.container_account);
        tap(settings, R.id.txt_change_username);
        submit("alice_renamed");
        TestBackend.waitFor(() -> "alice_renamed".equals(user(alice).get("username").getAsString()));
        tap(settings, R.id.txt_change_password);
        submit("newsecret");
        TestBackend.waitFor(() -> login("alice_renamed", "newsecret"));

        settings.onBackPressed();
        tap(settings, R.id.container_preferences);
        tap(settings, R.id.switch_anonymous_question);
        TestBackend.waitFor(() -> !user(alice).get("allow_anonymous_question").getAsBoolean());
        tap(settings, R.id.txt_blocked_users);
        TestBackend.waitFor(() -> shown(settings.getWindow().getDecorView(), "bob_blocked"));

        settings.onBackPressed();
        settings.onBackPressed();
        tap(settings, R.id.container_support);
        tap(settings, R.id.txt_give_feedback);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        settings.onBackPressed();
        tap(settings, R.id.container_account);
        tap(settings, R.id.txt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !signedIn(appToken));
        TestBackend.waitFor(() -> !me.frankly.config.FranklyApi.hasAccessToken());
    }

    private static void tap(AllSettingsActivity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void submit(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject user(String[] who) throws Exception {
        return HomeUsers.user(server, who[1], who[0]);
    }

    private boolean login(String username, String password) {
        try {
            HomeUsers.call(server, null, "auth/login", "{\"login_type\":\"email\",\"username\":\"" + username
                    + "\",\"password\":\"" + password + "\"}");
            return true;
        } catch (Exception | AssertionError e) {
            return false;
        }
    }

    private boolean signedIn(String token) {
        try {
            HomeUsers.call(server, token, "me/blocked", null);
            return true;
        } catch (Exception | AssertionError e) {
            return false;
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shown(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
