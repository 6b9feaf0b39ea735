package me.frankly.jobs;

import static me.frankly.testing.AppLaunch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import me.frankly.server.FranklyServer;
import me.frankly.servicereceiver.ManyInstallTrackersService;
import me.frankly.testing.AppLaunch;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J40: the store's install referrer names a person; after sign-up, home opens that person's profile. */
@RunWith(RobolectricTestRunner.class)
public class J40InstallReferrerTest {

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
    public void referrerLinkOpensAfterSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dshare%26deeplink%3Dhttp%3A%2F%2Fvideoapp.example%2Fbob_ref"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ManyInstallTrackersService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ManyInstallTrackersService.class, service).create().startCommand(0, 1);
        await(() -> AppPreferences.getReferrerUsername() != null);

        AppLaunch.signUp("referred_1");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiPurposeActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(101, profile.getIntExtra("screen_mode", 0));
        assertEquals("bob_ref", profile.getStringExtra("user_name"));
    }
}
