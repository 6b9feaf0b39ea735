package me.frankly.view.activity;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.HomeUsers;
import me.frankly.testing.TestBackend;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badge follows the server's unseen count on each page change: shown while positive, hidden at zero. */
@RunWith(RobolectricTestRunner.class)
public class HomeBadgeTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theBadgeGoesOnceEverythingIsSeen() throws Exception {
        server = TestBackend.start();
        me.frankly.device.DeviceHardware.install();
        String[] bob = HomeUsers.signUp(server, "bob_badge", "secret1");
        String[] alice = HomeUsers.signUp(server, "alice_badge", "secret2");
        HomeUsers.call(server, bob[1], "users/" + alice[0] + "/follow", "{}");
        Intent start = HomeUsers.logIn("alice_badge", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        View badge = home.findViewById(R.id.activity_home_notificarion_count_txt);
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        String id = HomeUsers.call(server, alice[1], "notifications?type=me", null).getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("id").getAsString();
        HomeUsers.call(server, alice[1], "notifications/" + id + "/seen", "{}");   // seen on another device
        home.findViewById(R.id.img_profile).performClick();
        TestBackend.waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
