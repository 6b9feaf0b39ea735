/*
 * Launches the app's entry activity with VIEW intents and no session to check where it routes. A
 * feed link lands on LoginActivity, and after sign-up home receives the same Uri with NEW_TASK and
 * CLEAR_TASK set and shows pager page 1. A reset-password link makes the launched activity finish
 * and start exactly one MultiPurposeActivity, with the link in its weblink extra.
 */
package me.frankly.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import java.time.Duration;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where a launch goes without a session: a link leads through sign-up to home as a new task; reset-password ends at its page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void linkWithoutSessionGoesThroughSignUpToHomeAsNewTask() throws Exception {
        Uri uri = Uri.parse("http://videoapp.example/feed");
        Activity login = Screen.launch(Screen.launcher().setAction(Intent.ACTION_VIEW).setData(uri));
        assertTrue(login instanceof LoginActivity);
        Activity home = TestBackend.signUp(login, "link_person");
        assertEquals(uri, home.getIntent().getData());
        // Masking with the two flags checks that both are set and ignores any other flags the
        // intent carries.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, home.getIntent().getFlags() & task);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void resetPasswordLinkOpensItsPageAndNothingElse() {
        String link = "http://videoapp.example/reset-password?token=abc";
        Activity splash = Screen.open(Screen.launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)));
        // Advances the main looper two seconds so any posted or delayed routing runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiPurposeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("weblink"));
        // A second started activity would mean the link also opened something else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
