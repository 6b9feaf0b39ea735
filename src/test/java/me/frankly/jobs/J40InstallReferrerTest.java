/*
 * Sends the store's install-referrer broadcast to the app and runs the service its receiver
 * starts. The referrer string is percent-encoded, and its deeplink parameter ends in bob_ref. Once
 * the referrer's username is stored, signing up must open MultiPurposeActivity in screen mode 101
 * for bob_ref.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import me.frankly.servicereceiver.ManyInstallTrackersService;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J40: the store's install referrer names a person; after sign-up, home opens that person's profile. */
@RunWith(RobolectricTestRunner.class)
public class J40InstallReferrerTest {

    /**
     * Gives the test the server that sign-up runs against.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void referrerLinkOpensAfterSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package sends the broadcast only to this app's receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dshare%26deeplink%3Dhttp%3A%2F%2Fvideoapp.example%2Fbob_ref"));
        // Broadcasts are delivered on the main looper, so it is run until idle before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ManyInstallTrackersService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ManyInstallTrackersService.class, service).create().startCommand(0, 1);
        // The service stores the referrer's username; sign-up comes only after that.
        Screen.await(() -> AppPreferences.getReferrerUsername() != null);

        TestBackend.signUp("referred_1");
        // The first activity started after sign-up is expected to be the referred profile.
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiPurposeActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(101, profile.getIntExtra("screen_mode", 0));
        assertEquals("bob_ref", profile.getStringExtra("user_name"));
    }
}
