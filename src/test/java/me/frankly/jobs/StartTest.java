/*
 * Covers where the app lands on start. With no access token, the launcher passes through the
 * splash screen to the onboarding video screen, and its primary button opens login. After a
 * sign-up, home shows a five-page pager and five tab icons, and launching again goes straight to
 * home. The TestBackend rule is active in both tests.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import me.frankly.view.activity.OnBoardingVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: the app starts logged out to its first screen; a sign-up reaches home; a later start goes home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void startsLoggedOutToOnboarding() {
        // The test relies on no token being stored at the start, so the route it sees is the
        // logged-out one.
        assertFalse(FranklyApi.hasAccessToken());
        Activity first = Screen.launch(Screen.launcher());
        assertTrue(first instanceof OnBoardingVideoActivity);
        first.findViewById(R.id.tv_primary_button).performClick();
        assertTrue(Screen.next() instanceof LoginActivity);
    }

    @Test
    public void signUpReachesHomeAndLaterStartGoesHome() throws Exception {
        Activity home = TestBackend.signUp("alice_1");
        assertTrue(home instanceof HomeActivity);
        // Five pages, one for each tab icon checked below.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        for (int tab : new int[] {R.id.img_discover, R.id.img_feeds, R.id.img_camera_tab,
                R.id.img_notification, R.id.img_profile}) {
            // isShown is true only when the view and all of its ancestors are visible.
            assertTrue(home.findViewById(tab).isShown());
        }

        // This second launch in the same test, after the sign-up, must reach home and not
        // onboarding.
        assertTrue(Screen.launch(Screen.launcher()) instanceof HomeActivity);
    }
}
