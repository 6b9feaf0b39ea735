/*
 * Seeds one user whose profile points at one of their own posts through profile_post_id, and a
 * second user with no such post, then signs up a third user who visits both profiles through
 * openProfile. On the first profile, the intro thumbnail opens the intro activity, and its follow
 * button must make the server report is_following. On the second, tapping the thumbnail must set
 * profile_video_requested on the server and switch the image to the requested drawable.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.IntroVideoActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: the intro thumbnail on a post card opens the author's intro video, where the person follows
 * the author; on a profile without an intro, the thumbnail asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class J14IntroVideoTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void introThumbnailOpensTheIntroAndARequestReachesTheServer() throws Exception {
        String[] bob = backend.user("bob_22");
        String bobToken = bob[1];
        String bobId = bob[0];
        // The new post's id is sent as profile_post_id in a raw JSON body to the profile update
        // path, making that post the user's intro.
        String postId = backend.postVideo(bobToken, "hello there").get("id").getAsString();
        backend.post(bobToken, "user/update_profile/" + bobId, "{\"profile_post_id\":\"" + postId + "\"}");
        String carolId = backend.user("carol_3")[0];
        HomeActivity home = TestBackend.signUp("alice_1");

        MultiPurposeActivity bobProfile = openProfile(home, bobId);
        RecyclerView list = bobProfile.findViewById(R.id.list_profile);
        // The list must hold at least three items before it is scrolled to position 1. The intro
        // thumbnail is then searched for among the bound views after a short pass.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        list.scrollToPosition(1);
        Screen.pass(100);
        list.findViewById(R.id.img_thumb_intro_video).performClick();
        Intent introIntent = shadowOf(bobProfile).getNextStartedActivity();
        IntroVideoActivity intro = Screen.open(introIntent);
        // The intro screen must show the author's username, confirming it opened for the right
        // user.
        assertEquals("bob_22", ((TextView) intro.findViewById(R.id.txt_userneme)).getText().toString());
        intro.findViewById(R.id.image_follow).performClick();
        TestBackend.waitFor(() -> backend.get(AppPreferences.getAccessToken(), "users/" + bobId)
                .getAsJsonObject("user").get("is_following").getAsBoolean());

        MultiPurposeActivity carolProfile = openProfile(home, carolId);
        // The thumbnail is looked up by id on the whole activity, so the wait ends as soon as any
        // view with that id is present.
        TestBackend.waitFor(() -> carolProfile.findViewById(R.id.img_thumb) != null);
        carolProfile.findViewById(R.id.img_thumb).performClick();
        TestBackend.waitFor(() -> backend.get(AppPreferences.getAccessToken(), "users/" + carolId)
                .getAsJsonObject("user").get("profile_video_requested").getAsBoolean());
        Screen.pass(100);
        ImageView thumb = carolProfile.findViewById(R.id.img_thumb);
        // The drawable is compared by the resource it was created from, after a short pass that
        // lets the screen handle the server's answer.
        assertEquals(R.drawable.btn_intro_requested, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens a profile by user id alone and returns the next activity started, which the caller
     * receives as a MultiPurposeActivity.
     */
    private static MultiPurposeActivity openProfile(HomeActivity home, String userId) {
        home.openProfile(null, userId, null);
        return Screen.next();
    }
}
