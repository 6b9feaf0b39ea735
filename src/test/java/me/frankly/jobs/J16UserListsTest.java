package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.testing.People;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AllSettingsActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: settings, preferences, blocked users: the blocked user is listed, and unblocking reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class J16UserListsTest {

    private FranklyServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        DeviceHardware.install();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void blockedListShowsTheBlockedUserAndUnblockFreesThem() throws Exception {
        String bobId = People.newUser(server, "bob_22").get("id").getAsString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, People.signUpInApp("alice_1")).setup().get();
        People.post(server, AppPreferences.getAccessToken(), "users/" + bobId + "/block", null);

        home.openSettings();
        Activity settings = Robolectric.buildActivity(AllSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.container_preferences).performClick();
        People.frame();
        settings.findViewById(R.id.txt_blocked_users).performClick();
        People.frame();
        TestBackend.waitFor(() -> People.shownText(settings.getWindow().getDecorView(), "bob_22") != null);

        settings.findViewById(R.id.tv_unblock).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> blockedCount() == 0);
        TestBackend.waitFor(() -> { People.frame(); return People.shownText(settings.getWindow().getDecorView(), "bob_22") == null; });
    }

    private int blockedCount() throws Exception {
        JsonObject page = People.get(server, AppPreferences.getAccessToken(), "me/blocked");
        return page.getAsJsonArray("stream").size();
    }
}
