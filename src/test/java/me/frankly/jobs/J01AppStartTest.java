package me.frankly.jobs;

import static me.frankly.testing.AppLaunch.launch;
import static me.frankly.testing.AppLaunch.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLaunch;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: a link opened with a saved session goes through the splash screen to home, on the tab it names. */
@RunWith(RobolectricTestRunner.class)
public class J01AppStartTest {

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
    public void linkOpensHomeOnItsTab() throws Exception {
        AppLaunch.signUp("linker");
        Intent link = launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://videoapp.example/discover"));
        Activity home = launch(link);
        assertTrue(home instanceof HomeActivity);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }
}
