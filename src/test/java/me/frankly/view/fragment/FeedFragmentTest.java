/*
 * Creates a poster followed by a viewer, posts one plain video and one whose caption has a
 * hashtag, then logs the viewer in on HomeActivity. One test clicks the hashtag in a home-feed
 * caption, and the other calls openCategory with category c2 fetched from the server. Each builds
 * the started MultiPurposeActivity and checks that only the tagged video appears. The category
 * test also selects the follow menu item twice and polls the server's is_following flag to see it
 * turn on, then off.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The feeds other than home: a hashtag's and a category's, each showing only its own posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    /**
     * The viewer's token is kept so category c2 can be read back from the server.
     */
    private String aliceToken;
    private HomeActivity home;

    @Before
    public void postsOfTwoKinds() throws Exception {
        String[] bob = backend.user("bob_poster", "secret1");
        aliceToken = backend.user("alice_viewer", "secret2")[1];
        backend.post(aliceToken, "users/" + bob[0] + "/follow", null);
        backend.postVideo(bob[1], "Cat on a skateboard");
        backend.postVideo(bob[1], "Stand-up night #comedy");
        home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
    }

    @Test
    public void aHashtagInACaptionOpensThatTagsFeedOnly() throws Exception {
        // The feeds tab is tapped first so the caption is on screen before the test looks for it.
        home.findViewById(R.id.img_feeds).performClick();
        Screen.await(() -> Screen.text(home, "Stand-up night") != null);
        TextView caption = Screen.text(home, "Stand-up night");
        Spanned text = (Spanned) caption.getText();
        // The first ClickableSpan in the caption is taken as the hashtag and clicked directly, as
        // a tap on the tag would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(caption);

        MultiPurposeActivity tagFeed = open(shadowOf(home).getNextStartedActivity());
        Screen.await(() -> Screen.text(tagFeed, "Stand-up night") != null);
        assertNull(Screen.text(tagFeed, "Cat on a skateboard"));
    }

    @Test
    public void aCategoryFeedShowsItsPostsAndItsMenuFollowsAndUnfollowsIt() throws Exception {
        home.openCategory(JsonUtils.fromJson(backend.get(aliceToken, "categories/c2").toString(), CategoryModel.class));
        MultiPurposeActivity category = open(shadowOf(home).getNextStartedActivity());
        Screen.await(() -> Screen.text(category, "Stand-up night") != null);
        assertNull(Screen.text(category, "Cat on a skateboard"));

        // The same menu item follows when not following and unfollows when following, so two
        // selections return to the starting state.
        category.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        TestBackend.waitFor(() -> following());
        category.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        TestBackend.waitFor(() -> !following());
    }

    private boolean following() throws Exception {
        return backend.get(aliceToken, "categories/c2").get("is_following").getAsBoolean();
    }

    /**
     * Fails unless the intent targets MultiPurposeActivity, then builds and sets up that activity
     * with the intent.
     */
    private static MultiPurposeActivity open(Intent intent) {
        assertEquals(MultiPurposeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MultiPurposeActivity.class, intent).setup().get();
    }
}
