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
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLogin;
import me.frankly.testing.OtherUsers;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The feeds other than home: a hashtag's and a category's, each showing only its own posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    private FranklyServer server;
    private String aliceToken;
    private HomeActivity home;

    @Before
    public void postsOfTwoKinds() throws Exception {
        server = TestBackend.start();
        String[] bob = OtherUsers.signUp(server, "bob_poster", "secret1");
        aliceToken = OtherUsers.signUp(server, "alice_viewer", "secret2")[1];
        OtherUsers.call(server, aliceToken, "users/" + bob[0] + "/follow", null);
        OtherUsers.postVideo(server, bob[1], "Cat on a skateboard");
        OtherUsers.postVideo(server, bob[1], "Stand-up night #comedy");
        home = AppLogin.logInAndOpenHome("alice_viewer", "secret2");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aHashtagInACaptionOpensThatTagsFeedOnly() throws Exception {
        home.findViewById(R.id.img_feeds).performClick();
        TestBackend.waitFor(() -> Screen.findText(home.getWindow().getDecorView(), "Stand-up night") != null);
        TextView caption = Screen.findText(home.getWindow().getDecorView(), "Stand-up night");
        Spanned text = (Spanned) caption.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(caption);

        MultiPurposeActivity tagFeed = open(shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> Screen.findText(tagFeed.getWindow().getDecorView(), "Stand-up night") != null);
        assertNull(Screen.findText(tagFeed.getWindow().getDecorView(), "Cat on a skateboard"));
    }

    @Test
    public void aCategoryFeedShowsItsPostsAndItsMenuFollowsAndUnfollowsIt() throws Exception {
        home.openCategory(JsonUtils.fromJson(OtherUsers.get(server, aliceToken, "categories/c2").toString(), CategoryModel.class));
        MultiPurposeActivity category = open(shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> Screen.findText(category.getWindow().getDecorView(), "Stand-up night") != null);
        assertNull(Screen.findText(category.getWindow().getDecorView(), "Cat on a skateboard"));

        category.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        TestBackend.waitFor(() -> following());
        category.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        TestBackend.waitFor(() -> !following());
    }

    private boolean following() throws Exception {
        return OtherUsers.get(server, aliceToken, "categories/c2").get("is_following").getAsBoolean();
    }

    private static MultiPurposeActivity open(Intent intent) {
        assertEquals(MultiPurposeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MultiPurposeActivity.class, intent).setup().get();
    }
}
