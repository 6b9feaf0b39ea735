package me.frankly.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J32: report another's video, remove one's own, block a person: each tap reaches its own operation. */
@RunWith(RobolectricTestRunner.class)
public class J32ReportDeleteBlockTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void reportRemoveAndBlock() throws Exception {
        server = TestBackend.start();
        String[] bob = Accounts.other(server, "bob_singer");
        String bobPost = Accounts.postVideo(server, bob[1], "my song");
        Accounts.signUpInApp("alice_1");
        String alice = AppPreferences.getAccessToken();
        String alicePost = Accounts.postVideo(server, alice, "my answer");
        me.frankly.device.DeviceHardware.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Report Abuse (menu item 3 on another's video): hidden from the reporter, still there for its author
        pick(openPost(home, bobPost), bobPost, 3);
        TestBackend.waitFor(() -> !Accounts.call(server, alice, "GET", "posts/" + bobPost, null).has("post"));
        assertTrue(Accounts.call(server, bob[1], "GET", "posts/" + bobPost, null).has("post"));

        // Remove Post (item 3 on one's own video), confirmed: gone for everyone
        pick(openPost(home, alicePost), alicePost, 3);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !Accounts.call(server, bob[1], "GET", "posts/" + alicePost, null).has("post"));

        // Block (item 2 of a profile's options): the person is on the blocked list and the profile closes
        home.openProfile(null, bob[0], null);
        Activity profile = Accounts.next(home);
        TestBackend.waitFor(() -> profile.findViewById(R.id.spinner_list_item) != null);
        ((Spinner) profile.findViewById(R.id.spinner_list_item)).setSelection(2);
        TestBackend.waitFor(() -> Accounts.call(server, alice, "GET", "me/blocked", null)
                .getAsJsonArray("stream").toString().contains(bob[0]));
        Accounts.passTime(profile::isFinishing);
    }

    /** Opens a video as its link does. */
    private static Activity openPost(HomeActivity home, String postId) throws Exception {
        home.handleDeepLink(Uri.parse("http://videoapp.example/p/" + postId), true);
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Accounts.next(home);
    }

    /** Picks the item from the menu of the page showing that post. */
    private static void pick(Activity player, String postId, int item) throws Exception {
        Accounts.passTime(() -> page(player, postId) != null);
        ((Spinner) page(player, postId).getView().findViewById(R.id.spinner_list_item)).setSelection(item);
    }

    private static Fragment page(Activity player, String postId) {
        for (Fragment f : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments() != null
                    && f.getArguments().getString("post_obj", "").contains("\"id\":\"" + postId + "\"")) {
                return f;
            }
        }
        return null;
    }
}
