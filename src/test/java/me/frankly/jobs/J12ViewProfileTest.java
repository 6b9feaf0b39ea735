package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** J12: from home, a person opens another user's profile and sees the card and that user's posts. */
@RunWith(RobolectricTestRunner.class)
public class J12ViewProfileTest {

    private FranklyServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        DeviceHardware.install();   // home opens on the camera tab
    }

    @After
    public void tearDown() {
        People.closeAll();
        server.stop();
    }

    @Test
    public void openingAProfileShowsTheUserAndTheirPosts() throws Exception {
        JsonObject bob = People.newUser(server, "bob_22");
        People.postVideo(server, bob.get("access_token").getAsString(), "my first vlog");
        Intent homeIntent = People.signUpInApp("alice_1");
        HomeActivity home = People.open(HomeActivity.class, homeIntent);

        home.openProfile(null, bob.get("id").getAsString(), null);
        Intent profileIntent = shadowOf(home).getNextStartedActivity();
        MultiPurposeActivity profile = People.open(MultiPurposeActivity.class, profileIntent);
        RecyclerView list = profile.findViewById(R.id.list_profile);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() >= 3);

        People.frame();
        assertNotNull(People.shownText(list, "my first vlog"));
        assertEquals("bob_22", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        TextView follow = profile.findViewById(R.id.txt_btn_follow_or_invite_friends);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(profile.getString(R.string.follow_caps), follow.getText().toString());
    }
}
