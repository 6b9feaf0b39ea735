/*
 * Checks the notifications tab. A follow made on the server produces a notification for the
 * followed user, who then logs in and opens the tab. Tapping the row must mark the first
 * notification as seen on the server and start an activity carrying the follower's username and a
 * screen_mode of 101.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J19NotificationsTabTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void tappingANotificationMarksItSeenAndOpensItsTarget() throws Exception {
        String[] bob = backend.user("bob_follower", "secret1");
        String[] alice = backend.user("alice_news", "secret2");
        backend.post(bob[1], "users/" + alice[0] + "/follow", "{}");

        Intent start = TestBackend.logIn("alice_news", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        home.findViewById(R.id.img_notification_frame).performClick();
        // A one-element array lets the lambda keep the row it found, since a lambda cannot assign
        // a local variable.
        View[] row = new View[1];
        TestBackend.waitFor(() -> (row[0] = Screen.text(home, "@bob_follower started following you")) != null);

        ((View) row[0].getParent()).performClick();
        TestBackend.waitFor(() -> backend.get(alice[1], "notifications?type=me")
                .getAsJsonArray("notifications").get(0).getAsJsonObject().get("seen").getAsBoolean());
        // The activity is read only after the seen flag is confirmed, and it must be the next one
        // home started.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("bob_follower", opened.getStringExtra("user_name"));
        assertEquals(101, opened.getIntExtra("screen_mode", 0));
    }
}
