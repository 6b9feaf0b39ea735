/*
 * Has alice follow bob, posts a video by bob with a captioned hashtag, then opens alice's home.
 * The test taps the feeds tab and waits until the caption appears.
 */
package me.frankly.jobs;

import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J08BrowseFeedsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void homeFeedShowsAFollowedUsersPost() throws Exception {
        String[] bob = backend.user("bob_poster", "secret1");
        String[] alice = backend.user("alice_viewer", "secret2");
        backend.post(alice[1], "users/" + bob[0] + "/follow", null);
        backend.postVideo(bob[1], "Sunset at the pier #sunset");

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        home.findViewById(R.id.img_feeds).performClick();
        // The awaited text is the caption without its hashtag.
        Screen.await(() -> Screen.text(home, "Sunset at the pier") != null);
    }
}
