/*
 * Blocks a user from their profile's options, checks the server's blocked list and the settings
 * screen that shows it, then unblocks through a confirmation dialog. The server side is read
 * through blockedCount, and the screen side by searching the settings activity for the username's
 * text. Both checks must agree after each step.
 */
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
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: a user blocked from their profile is listed in settings' blocked users, and unblocking reaches the backend.server. */
@RunWith(RobolectricTestRunner.class)
public class J16UserListsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void blockedListShowsTheBlockedUserAndUnblockFreesThem() throws Exception {
        String bobId = backend.user("bob_22")[0];
        HomeActivity home = TestBackend.signUp("alice_1");
        home.openProfile(null, bobId, null);
        Activity profile = Screen.next();
        TestBackend.waitFor(() -> profile.findViewById(R.id.img_options) != null);
        profile.findViewById(R.id.img_options).performClick();
        Spinner options = profile.findViewById(R.id.spinner_list_item);
        // Entry 2 of the options spinner must read Block followed by the username. Selecting that
        // same position is what starts the block.
        assertEquals("Block bob_22", options.getItemAtPosition(2));
        options.setSelection(2);   // the pick in the options pop-up
        // The wait needs both one entry in the server's blocked list and the profile screen
        // finishing, so blocking must also close the profile.
        TestBackend.waitFor(() -> blockedCount() == 1 && profile.isFinishing());

        home.openSettings();
        Activity settings = Screen.next();
        // Settings reaches the blocked list in two taps, the preferences container and then the
        // blocked users entry, with a short pass after each so the next view can appear.
        settings.findViewById(R.id.container_preferences).performClick();
        Screen.pass(100);
        settings.findViewById(R.id.txt_blocked_users).performClick();
        Screen.pass(100);
        Screen.await(() -> Screen.text(settings, "bob_22") != null);

        settings.findViewById(R.id.tv_unblock).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> blockedCount() == 0);
        // Each poll runs a pass first, so the list can refresh until the unblocked username is
        // gone.
        TestBackend.waitFor(() -> { Screen.pass(100); return Screen.text(settings, "bob_22") == null; });
    }

    /**
     * Counts the entries in the stream array of me/blocked for the signed-in user. A response
     * without stream would throw instead of returning 0.
     */
    private int blockedCount() throws Exception {
        JsonObject page = backend.get(AppPreferences.getAccessToken(), "me/blocked");
        return page.getAsJsonArray("stream").size();
    }
}
