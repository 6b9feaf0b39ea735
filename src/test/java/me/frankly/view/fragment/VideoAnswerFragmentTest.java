/*
 * Drives the full-screen player's like button and checks both the label under the video and the
 * server's liked_count after each tap. Another user likes the post first. The viewer's copy of the
 * post is read from the server and parsed into a PostObject, so the player opens as Home would
 * open it from the feed. likedCount reads the count back as the viewer, through the token and post
 * id fields the test sets.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.VideoPostsActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen player's like button: the count under the video and the server's follow each tap. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnswerFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    /**
     * These are fields so likedCount, which the waitFor lambdas call, can reach them; both are set
     * before the first waitFor.
     */
    private String aliceToken;
    private String postId;

    @Test
    public void likeAndUnlikeInThePlayerMoveTheCountOnScreenAndOnTheServer() throws Exception {
        String[] bob = backend.user("bob_poster", "secret1");
        String carolToken = backend.user("carol_fan", "secret3")[1];
        aliceToken = backend.user("alice_viewer", "secret2")[1];
        postId = backend.postVideo(bob[1], "Harbour lights").get("id").getAsString();
        // Carol's like makes the starting count 1, so a like and an unlike go 1, 2, 1 and never
        // reach zero.
        backend.post(carolToken, "posts/" + postId + "/like", null);
        JsonObject post = backend.get(aliceToken, "posts/" + postId).getAsJsonObject("post");

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        home.openVideoPostsDefault(JsonUtils.fromJson(post.toString(), PostObject.class), "feed", null);
        Intent open = shadowOf(home).getNextStartedActivity();
        VideoPostsActivity player = Robolectric.buildActivity(VideoPostsActivity.class, open).setup().get();
        Screen.await(() -> Screen.text(player, "Harbour lights") != null);
        TextView likes = (TextView) player.findViewById(R.id.tv_like_count);
        // The label reads "N likes" even for a count of one.
        assertEquals("1 likes", likes.getText().toString());

        player.findViewById(R.id.iv_like).performClick();
        // The label changes straight after the click, before the server has answered; waitFor then
        // polls until the server's count agrees.
        assertEquals("2 likes", likes.getText().toString());
        TestBackend.waitFor(() -> likedCount() == 2);
        player.findViewById(R.id.iv_like).performClick();
        assertEquals("1 likes", likes.getText().toString());
        TestBackend.waitFor(() -> likedCount() == 1);
        // After the unlike, the label must still be shown with the count back at 1.
        assertEquals(View.VISIBLE, likes.getVisibility());
    }

    private int likedCount() throws Exception {
        return backend.get(aliceToken, "posts/" + postId).getAsJsonObject("post").get("liked_count").getAsInt();
    }
}
