package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLogin;
import me.frankly.testing.OtherUsers;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J10LikeRepostTest {

    private FranklyServer server;
    private String token;
    private String postId;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void likeUnlikeRepostAndUnrepostFromAFeedCard() throws Exception {
        server = TestBackend.start();
        String[] bob = OtherUsers.signUp(server, "bob_poster", "secret1");
        token = OtherUsers.signUp(server, "alice_viewer", "secret2")[1];
        OtherUsers.call(server, token, "users/" + bob[0] + "/follow", null);
        postId = OtherUsers.postVideo(server, bob[1], "Morning run").get("id").getAsString();

        HomeActivity home = AppLogin.logInAndOpenHome("alice_viewer", "secret2");
        home.findViewById(R.id.img_feeds).performClick();
        TestBackend.waitFor(() -> Screen.findText(home.getWindow().getDecorView(), "Morning run") != null);
        android.view.View caption = Screen.findText(home.getWindow().getDecorView(), "Morning run");
        ImageView like = (ImageView) Screen.inCard(caption, R.id.iv_like);
        ImageView repost = (ImageView) Screen.inCard(caption, R.id.iv_repost);

        like.performClick();
        TestBackend.waitFor(() -> count("liked_count") == 1);
        assertEquals(R.drawable.ic_card_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        TestBackend.waitFor(() -> count("liked_count") == 0);
        assertEquals(R.drawable.ic_card_like, shadowOf(like.getDrawable()).getCreatedFromResId());

        repost.performClick();
        TestBackend.waitFor(() -> count("repost_count") == 1
                && shadowOf(repost.getDrawable()).getCreatedFromResId() == R.drawable.ic_card_revlogged);
        repost.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> count("repost_count") == 0
                && shadowOf(repost.getDrawable()).getCreatedFromResId() == R.drawable.ic_card_revlog);
    }

    private int count(String field) throws Exception {
        JsonObject post = OtherUsers.get(server, token, "posts/" + postId).getAsJsonObject("post");
        return post.get(field).getAsInt();
    }
}
