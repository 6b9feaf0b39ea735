package me.frankly.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.testing.People;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: follow a suggested user on discover, unfollow them on their profile card, follow a category from its feed. */
@RunWith(RobolectricTestRunner.class)
public class J15FollowTest {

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
    public void followTapsFollowAndUnfollowTapsUnfollow() throws Exception {
        String bobId = People.newUser(server, "bob_22").get("id").getAsString();
        HomeActivity home = People.open(HomeActivity.class, People.signUpInApp("alice_1"));
        home.findViewById(R.id.img_discover).performClick();
        RecyclerView discover = home.findViewById(R.id.list_feed);
        TestBackend.waitFor(() -> discover.getAdapter().getItemCount() > 1);
        for (int i = 0; i < discover.getAdapter().getItemCount(); i++)
            if (discover.getAdapter().getItemViewType(i) == 4) {   // the card of people to follow (then categories)
                discover.scrollToPosition(i);
                break;
            }
        TestBackend.waitFor(() -> { People.frame(); return home.findViewById(R.id.txt_follow) != null; });
        home.findViewById(R.id.txt_follow).performClick();
        TestBackend.waitFor(() -> followers(bobId) == 1);
        TestBackend.waitFor(() -> { People.frame(); return People.shownText(discover, "bob_22") == null; });   // card leaves

        home.openProfile(null, bobId, null);
        MultiPurposeActivity profile = People.open(MultiPurposeActivity.class, shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> profile.findViewById(R.id.txt_btn_follow_or_invite_friends) != null);
        TextView follow = profile.findViewById(R.id.txt_btn_follow_or_invite_friends);
        // the screen shows what the server answered once the answer has arrived
        TestBackend.waitFor(() -> profile.getString(R.string.label_following_caps).equals(follow.getText().toString()));
        follow.performClick();
        TestBackend.waitFor(() -> profile.getString(R.string.follow_caps).equals(follow.getText().toString()));
        TestBackend.waitFor(() -> followers(bobId) == 0);   // the button changes before the server answers

        Bundle music = new Bundle();
        music.putString("feed_type", "category");
        music.putString("group_id", "c1");
        music.putString("key", "Music");
        home.openMultiPurpose(100, music, "category");
        MultiPurposeActivity feed = People.open(MultiPurposeActivity.class, shadowOf(home).getNextStartedActivity());
        assertFalse(categoryFollowed("c1"));
        assertTrue(shadowOf(feed).clickMenuItem(R.id.action_follow));
        TestBackend.waitFor(() -> categoryFollowed("c1"));
    }

    private int followers(String userId) throws Exception {
        return People.get(server, null, "users/" + userId).getAsJsonObject("user").get("follower_count").getAsInt();
    }

    private boolean categoryFollowed(String id) throws Exception {
        return People.get(server, me(), "categories/" + id).get("is_following").getAsBoolean();
    }

    private static String me() {
        return me.frankly.util.AppPreferences.getAccessToken();
    }
}
