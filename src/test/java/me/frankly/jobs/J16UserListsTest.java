package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.testing.People;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AllSettingsActivity;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: a user blocked from their profile is listed in settings' blocked users, and unblocking reaches the server. */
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
        People.closeAll();
        server.stop();
    }

    @Test
    public void blockedListShowsTheBlockedUserAndUnblockFreesThem() throws Exception {
        String bobId = People.newUser(server, "bob_22").get("id").getAsString();
        HomeActivity home = People.open(HomeActivity.class, People.signUpInApp("alice_1"));
        home.openProfile(null, bobId, null);
        Activity profile = People.open(MultiPurposeActivity.class, shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> profile.findViewById(R.id.img_options) != null);
        profile.findViewById(R.id.img_options).performClick();
        Spinner options = profile.findViewById(R.id.spinner_list_item);
        assertEquals("Block bob_22", options.getItemAtPosition(2));
        options.setSelection(2);   // the pick in the options pop-up
        TestBackend.waitFor(() -> blockedCount() == 1 && profile.isFinishing());

        home.openSettings();
        Activity settings = People.open(AllSettingsActivity.class, shadowOf(home).getNextStartedActivity());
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
