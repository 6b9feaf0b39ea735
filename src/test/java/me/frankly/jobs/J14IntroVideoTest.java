package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.testing.People;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.IntroVideoActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: the intro thumbnail on a post card opens the author's intro video, where the person follows
 * the author; on a profile without an intro, the thumbnail asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class J14IntroVideoTest {

    private FranklyServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        DeviceHardware.install();
    }

    @After
    public void tearDown() {
        People.closeAll();
        server.stop();
    }

    @Test
    public void introThumbnailOpensTheIntroAndARequestReachesTheServer() throws Exception {
        JsonObject bob = People.newUser(server, "bob_22");
        String bobToken = bob.get("access_token").getAsString();
        String bobId = bob.get("id").getAsString();
        String postId = People.postVideo(server, bobToken, "hello there").get("id").getAsString();
        People.post(server, bobToken, "user/update_profile/" + bobId, "{\"profile_post_id\":\"" + postId + "\"}");
        String carolId = People.newUser(server, "carol_3").get("id").getAsString();
        HomeActivity home = People.open(HomeActivity.class, People.signUpInApp("alice_1"));

        MultiPurposeActivity bobProfile = openProfile(home, bobId);
        RecyclerView list = bobProfile.findViewById(R.id.list_profile);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        list.scrollToPosition(1);
        People.frame();
        list.findViewById(R.id.img_thumb_intro_video).performClick();
        Intent introIntent = shadowOf(bobProfile).getNextStartedActivity();
        IntroVideoActivity intro = People.open(IntroVideoActivity.class, introIntent);
        assertEquals("bob_22", ((TextView) intro.findViewById(R.id.txt_userneme)).getText().toString());
        intro.findViewById(R.id.image_follow).performClick();
        TestBackend.waitFor(() -> People.get(server, AppPreferences.getAccessToken(), "users/" + bobId)
                .getAsJsonObject("user").get("is_following").getAsBoolean());

        MultiPurposeActivity carolProfile = openProfile(home, carolId);
        TestBackend.waitFor(() -> carolProfile.findViewById(R.id.img_thumb) != null);
        carolProfile.findViewById(R.id.img_thumb).performClick();
        TestBackend.waitFor(() -> People.get(server, AppPreferences.getAccessToken(), "users/" + carolId)
                .getAsJsonObject("user").get("profile_video_requested").getAsBoolean());
        People.frame();
        ImageView thumb = carolProfile.findViewById(R.id.img_thumb);
        assertEquals(R.drawable.btn_intro_requested, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    private static MultiPurposeActivity openProfile(HomeActivity home, String userId) {
        home.openProfile(null, userId, null);
        return People.open(MultiPurposeActivity.class, shadowOf(home).getNextStartedActivity());
    }
}
