/*
 * Drives the like and repost buttons on one feed card end to end. The backend rule seeds a poster,
 * a viewer who follows them and one video post, then the home screen is opened as the viewer and
 * the feed tab is shown. Each tap is checked two ways: against the server's post counters read
 * through count, and against the resource the button's drawable was created from. The token and
 * postId fields are set at the start so that count, called from the wait conditions, can read the
 * post later.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J10LikeRepostTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private String token;
    private String postId;

    @Test
    public void likeUnlikeRepostAndUnrepostFromAFeedCard() throws Exception {
        String[] bob = backend.user("bob_poster", "secret1");
        // Index 1 of the pair returned by user is used as the access token and index 0 as the user
        // id in paths. The viewer's token is kept for count.
        token = backend.user("alice_viewer", "secret2")[1];
        backend.post(token, "users/" + bob[0] + "/follow", null);
        postId = backend.postVideo(bob[1], "Morning run").get("id").getAsString();

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        home.findViewById(R.id.img_feeds).performClick();
        // The card is found through its caption text, so this wait lasts until the feed has loaded
        // the post. Both buttons are then looked up inside that same card.
        Screen.await(() -> Screen.text(home, "Morning run") != null);
        android.view.View caption = Screen.text(home, "Morning run");
        ImageView like = (ImageView) Screen.inCard(caption, R.id.iv_like);
        ImageView repost = (ImageView) Screen.inCard(caption, R.id.iv_repost);

        like.performClick();
        TestBackend.waitFor(() -> count("liked_count") == 1);
        assertEquals(R.drawable.ic_card_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        TestBackend.waitFor(() -> count("liked_count") == 0);
        assertEquals(R.drawable.ic_card_like, shadowOf(like.getDrawable()).getCreatedFromResId());

        repost.performClick();
        // The count and the icon are awaited together in one condition, so the test passes
        // whichever of the two settles first.
        TestBackend.waitFor(() -> count("repost_count") == 1
                && shadowOf(repost.getDrawable()).getCreatedFromResId() == R.drawable.ic_card_revlogged);
        repost.performClick();
        // The second tap on repost opens a dialog instead of acting at once. The latest shown
        // dialog is taken as that confirmation, and its positive button completes the unrepost.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> count("repost_count") == 0
                && shadowOf(repost.getDrawable()).getCreatedFromResId() == R.drawable.ic_card_revlog);
    }

    /**
     * Reads one integer field of the post object from posts/{id} with the viewer's token. It needs
     * token and postId to be set first; otherwise the path is built with null.
     */
    private int count(String field) throws Exception {
        JsonObject post = backend.get(token, "posts/" + postId).getAsJsonObject("post");
        return post.get(field).getAsInt();
    }
}
