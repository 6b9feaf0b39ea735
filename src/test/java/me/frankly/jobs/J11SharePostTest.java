/*
 * Checks that the share button on a feed card hands the post's web link to another app and that
 * the server counts the share. A follow and a video post are seeded, and a fake messaging activity
 * is registered with the package manager before the home screen opens, so the share has a target
 * to resolve to. The test then reads the intent the home activity started: a chooser wrapping a
 * send intent aimed at that messenger, whose text ends with the post's web_link.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J11SharePostTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void sharingACardSendsItsLinkToAMessengerAndCountsTheShare() throws Exception {
        String[] bob = backend.user("bob_poster", "secret1");
        String[] alice = backend.user("alice_viewer", "secret2");
        backend.post(alice[1], "users/" + bob[0] + "/follow", null);
        JsonObject post = backend.postVideo(bob[1], "Snow in April");
        // Registered before the home screen opens, so any lookup of send targets made while
        // sharing can see it.
        installMessenger();

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        home.findViewById(R.id.img_feeds).performClick();
        Screen.await(() -> Screen.text(home, "Snow in April") != null);
        Screen.inCard(Screen.text(home, "Snow in April"), R.id.iv_share).performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messenger", send.getComponent().getPackageName());
        // Only the end of the text is compared, so any words placed before the link do not affect
        // the check.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(post.get("web_link").getAsString()));
        // The share is counted under other_share_count, read back with the viewer's token. The
        // wait ends when that count reaches 1.
        TestBackend.waitFor(() -> backend.get(alice[1], "posts/" + post.get("id").getAsString())
                .getAsJsonObject("post").get("other_share_count").getAsInt() == 1);
    }

    /** A messaging app on the device that takes shared text. */
    private static void installMessenger() throws Exception {
        // The activity is added first and then given a filter for the send action with plain text,
        // which is what a text share matches.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, filter);
    }
}
