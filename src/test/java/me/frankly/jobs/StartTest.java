package me.frankly.jobs;

import static me.frankly.testing.AppLaunch.launch;
import static me.frankly.testing.AppLaunch.launcher;
import static me.frankly.testing.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLaunch;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import me.frankly.view.activity.OnBoardingVideoActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: the app starts logged out to its first screen; a sign-up reaches home; a later start goes home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private FranklyServer server;

    @Before
    public void setUp() throws Exception {
        me.frankly.device.DeviceHardware.install();
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsLoggedOutToOnboarding() {
        assertFalse(FranklyApi.hasAccessToken());
        Activity first = launch(launcher());
        assertTrue(first instanceof OnBoardingVideoActivity);
        first.findViewById(R.id.tv_primary_button).performClick();
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void signUpReachesHomeAndLaterStartGoesHome() throws Exception {
        Activity home = AppLaunch.signUp("alice_1");
        assertTrue(home instanceof HomeActivity);
        assertEquals(5, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        for (int tab : new int[] {R.id.img_discover, R.id.img_feeds, R.id.img_camera_tab,
                R.id.img_notification, R.id.img_profile}) {
            assertTrue(home.findViewById(tab).isShown());
        }

        assertTrue(launch(launcher()) instanceof HomeActivity);
    }
}
