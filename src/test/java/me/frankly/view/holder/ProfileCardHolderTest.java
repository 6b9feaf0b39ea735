package me.frankly.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.testing.People;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile card's follow button when the server refuses: the optimistic FOLLOWING is taken back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardHolderTest {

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
    public void aRefusedFollowShowsFollowAgain() throws Exception {
        JsonObject bob = People.newUser(server, "bob_22");
        String bobId = bob.get("id").getAsString();
        HomeActivity home = People.open(HomeActivity.class, People.signUpInApp("alice_1"));
        home.openProfile(null, bobId, null);
        MultiPurposeActivity profile = People.open(MultiPurposeActivity.class, shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> profile.findViewById(R.id.txt_btn_follow_or_invite_friends) != null);
        People.post(server, bob.get("access_token").getAsString(), "users/" + AppPreferences.getUserId() + "/block", null);

        TextView follow = profile.findViewById(R.id.txt_btn_follow_or_invite_friends);
        follow.performClick();
        assertEquals(profile.getString(R.string.label_following_caps), follow.getText().toString());
        TestBackend.waitFor(() -> profile.getString(R.string.follow_caps).equals(follow.getText().toString()));
        assertFalse(People.get(server, AppPreferences.getAccessToken(), "users/" + bobId + "/followers")
                .getAsJsonArray("stream").size() > 0);
    }
}
