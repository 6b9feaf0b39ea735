package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import java.time.Duration;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.server.FranklyServer;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import me.frankly.view.activity.OnBoardingVideoActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Starts what the launcher starts, lets the splash time pass, and starts where it routes. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return next();
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app started last. */
    static Activity next() {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** As TestBackend.waitFor, letting the app's own delays pass as they do for a person. */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    @Test
    public void startsLoggedOutToOnboarding() {
        assertFalse(FranklyApi.hasAccessToken());
        Activity first = launch();
        assertTrue(first instanceof OnBoardingVideoActivity);
        first.findViewById(R.id.tv_primary_button).performClick();
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void signUpReachesHomeAndLaterStartGoesHome() throws Exception {
        launch().findViewById(R.id.tv_primary_button).performClick();
        Activity login = next();
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("alice_1");
        await(() -> "Username available".contentEquals(
                ((android.widget.TextView) login.findViewById(R.id.textinput_error)).getText()));
        login.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_skip).performClick();
        await(() -> FranklyApi.hasAccessToken()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity home = next();
        assertTrue(home instanceof HomeActivity);
        assertEquals(5, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        for (int tab : new int[] {R.id.img_discover, R.id.img_feeds, R.id.img_camera_tab,
                R.id.img_notification, R.id.img_profile}) {
            assertTrue(home.findViewById(tab).isShown());
        }

        assertTrue(launch() instanceof HomeActivity);
    }
}
