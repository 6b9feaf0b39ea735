package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLogin;
import me.frankly.testing.OtherUsers;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.VideoPostsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen player's like button: the count under the video and the server's follow each tap. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnswerFragmentTest {

    private FranklyServer server;
    private String aliceToken;
    private String postId;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void likeAndUnlikeInThePlayerMoveTheCountOnScreenAndOnTheServer() throws Exception {
        server = TestBackend.start();
        String[] bob = OtherUsers.signUp(server, "bob_poster", "secret1");
        String carolToken = OtherUsers.signUp(server, "carol_fan", "secret3")[1];
        aliceToken = OtherUsers.signUp(server, "alice_viewer", "secret2")[1];
        postId = OtherUsers.postVideo(server, bob[1], "Harbour lights").get("id").getAsString();
        OtherUsers.call(server, carolToken, "posts/" + postId + "/like", null);
        JsonObject post = OtherUsers.get(server, aliceToken, "posts/" + postId).getAsJsonObject("post");

        HomeActivity home = AppLogin.logInAndOpenHome("alice_viewer", "secret2");
        home.openVideoPostsDefault(JsonUtils.fromJson(post.toString(), PostObject.class), "feed", null);
        Intent open = shadowOf(home).getNextStartedActivity();
        VideoPostsActivity player = Robolectric.buildActivity(VideoPostsActivity.class, open).setup().get();
        TestBackend.waitFor(() -> Screen.findText(player.getWindow().getDecorView(), "Harbour lights") != null);
        TextView likes = (TextView) player.findViewById(R.id.tv_like_count);
        assertEquals("1 likes", likes.getText().toString());

        player.findViewById(R.id.iv_like).performClick();
        assertEquals("2 likes", likes.getText().toString());
        TestBackend.waitFor(() -> likedCount() == 2);
        player.findViewById(R.id.iv_like).performClick();
        assertEquals("1 likes", likes.getText().toString());
        TestBackend.waitFor(() -> likedCount() == 1);
        assertEquals(View.VISIBLE, likes.getVisibility());
    }

    private int likedCount() throws Exception {
        return OtherUsers.get(server, aliceToken, "posts/" + postId).getAsJsonObject("post").get("liked_count").getAsInt();
    }
}
