/*
 * Logs alice in, gives the location API a fixed last location and builds HomeActivity. It then
 * runs each LocationFetchService the app started and waits for the stored location to change. The
 * stored pair must come back as longitude 77.25, latitude 12.5.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import com.google.android.gms.location.LocationServices;
import me.frankly.servicereceiver.LocationFetchService;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Holds one test, which runs against a TestBackend.
 */
@RunWith(RobolectricTestRunner.class)
public class J39LocationReportingTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void homeStartsTheLocationServiceWhichStoresTheLastLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user with a known password, so logIn can return the intent that opens home.
        backend.user("alice_where", "secret2");
        Intent home = TestBackend.logIn("alice_where", "secret2");
        Location here = new Location("fused");
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // The fix is set before home is built, so the service reads it on its first run.
        LocationServices.setLastLocation(here);

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent started;
        // Every queued service start is drained; only LocationFetchService is run, once per start
        // found.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(LocationFetchService.class.getName()))
                Robolectric.buildService(LocationFetchService.class, started).create().startCommand(0, 1);
        // Index 1 stays 0 until a latitude is stored.
        TestBackend.waitFor(() -> AppPreferences.getLocale()[1] != 0);
        // The order is longitude then latitude, and the delta of 0 means the floats must match
        // exactly.
        assertArrayEquals(new float[] {77.25f, 12.5f}, AppPreferences.getLocale(), 0f);
    }
}
