package me.frankly.jobs;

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

@RunWith(RobolectricTestRunner.class)
public class J08BrowseFeedsTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void homeFeedShowsAFollowedUsersPost() throws Exception {
        server = TestBackend.start();
        String[] bob = OtherUsers.signUp(server, "bob_poster", "secret1");
        String[] alice = OtherUsers.signUp(server, "alice_viewer", "secret2");
        OtherUsers.call(server, alice[1], "users/" + bob[0] + "/follow", null);
        OtherUsers.postVideo(server, bob[1], "Sunset at the pier #sunset");

        HomeActivity home = AppLogin.logInAndOpenHome("alice_viewer", "secret2");
        home.findViewById(R.id.img_feeds).performClick();
        TestBackend.waitFor(() -> Screen.findText(home.getWindow().getDecorView(), "Sunset at the pier") != null);
    }
}
