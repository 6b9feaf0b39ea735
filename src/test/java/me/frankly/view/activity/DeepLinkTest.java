/*
 * Opens three deep links from one signed-in HomeActivity and checks what each starts. A track link
 * opens the recorder with the song JSON, and a contest link opens the contest screen with its
 * card. A link to a missing question starts nothing and only shows a toast. The open helper polls
 * until an activity starts, a toast appears or 30 seconds pass, so each case has the server's
 * reply before it asserts.
 */
package me.frankly.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import java.time.Duration;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Links that need the server before they open: a track, a contest, and a question that does not exist. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = (HomeActivity) TestBackend.signUp("link_user");
        // Drops the activities queued by sign-up so the first getNextStartedActivity in open sees
        // only what the link started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private Intent open(String path) throws Exception {
        // Clearing toasts first keeps a toast from an earlier link from ending the wait loop at
        // once.
        ShadowToast.reset();
        home.handleDeepLink(Uri.parse("http://videoapp.example/" + path), false);
        long until = System.currentTimeMillis() + 30000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < until) {
            // Each pass advances the main looper 100 ms so callbacks posted after the server reply
            // run, then sleeps briefly to let background work move on; the result is null when
            // only a toast appeared or the deadline passed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void linksFetchWhatTheyOpen() throws Exception {
        Intent recorder = open("track/dubsmash/t3");
        assertEquals(RecordVideoActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals(2, recorder.getIntExtra("record_mode", 0));
        assertTrue(recorder.getStringExtra("song_container").contains("\"id\":\"t3\""));

        Intent contest = open("contests/k1");
        assertEquals(106, contest.getIntExtra("screen_mode", 0));
        assertTrue(contest.getStringExtra("contest_card").contains("\"id\":\"k1\""));

        assertNull(open("q/nothing"));
        assertEquals("No such question", ShadowToast.getTextOfLatestToast());
    }
}
