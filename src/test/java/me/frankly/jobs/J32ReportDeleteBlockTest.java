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
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J32: report another's video, remove one's own, block a person: each tap reaches its own operation. */
@RunWith(RobolectricTestRunner.class)
public class J32ReportDeleteBlockTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void reportRemoveAndBlock() throws Exception {
        String[] bob = backend.user("bob_singer");
        String bobPost = backend.postVideo(bob[1], "my song").get("id").getAsString();
        HomeActivity home = TestBackend.signUp("alice_1");
        String alice = AppPreferences.getAccessToken();
        String alicePost = backend.postVideo(alice, "my answer").get("id").getAsString();

        // Report Abuse (menu item 3 on another's video): hidden from the reporter, still there for its author
        pick(openPost(home, bobPost), bobPost, 3);
        TestBackend.waitFor(() -> !backend.get(alice, "posts/" + bobPost).has("post"));
        assertTrue(backend.get(bob[1], "posts/" + bobPost).has("post"));

        // Remove Post (item 3 on one's own video), confirmed: gone for everyone
        pick(openPost(home, alicePost), alicePost, 3);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !backend.get(bob[1], "posts/" + alicePost).has("post"));

        // Block (item 2 of a profile's options): the person is on the blocked list and the profile closes
        home.openProfile(null, bob[0], null);
        Activity profile = Screen.next();
        TestBackend.waitFor(() -> profile.findViewById(R.id.spinner_list_item) != null);
        ((Spinner) profile.findViewById(R.id.spinner_list_item)).setSelection(2);
        TestBackend.waitFor(() -> backend.get(alice, "me/blocked")
                .getAsJsonArray("stream").toString().contains(bob[0]));
        Screen.await(profile::isFinishing);
    }

    /** Opens a video as its link does. */
    private static Activity openPost(HomeActivity home, String postId) throws Exception {
        home.handleDeepLink(Uri.parse("http://videoapp.example/p/" + postId), true);
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Screen.next();
    }

    /** Picks the item from the menu of the page showing that post. */
    private static void pick(Activity player, String postId, int item) throws Exception {
        Screen.await(() -> page(player, postId) != null);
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
