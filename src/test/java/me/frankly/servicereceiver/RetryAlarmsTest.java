/*
 * Checks that two background senders schedule a retry alarm about an hour ahead when they fail.
 * Both tests sign in with a stored token that the test backend never issued. The user-data service
 * leaves its sent index at -1 and sets an alarm within a second of elapsedRealtime plus an hour,
 * with resync false. The GCM details service gets no instance-id token, so it stores no token,
 * does not mark the details as sent, and sets an alarm on the wall clock.
 */
package me.frankly.servicereceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import me.frankly.model.Credentials;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Error paths of the background uploads: each failure leaves its data unsent and retries an hour on. */
@RunWith(RobolectricTestRunner.class)
public class RetryAlarmsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    /**
     * INTERVAL_HOUR is 3,600,000 ms.
     */
    private static final long HOUR = AlarmManager.INTERVAL_HOUR;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Signed in with a session the server does not know (it ended elsewhere). */
    private void signInWithStaleSession() throws Exception {
        // Only a token and an id are stored; nothing is sent to the backend here.
        Credentials credentials = new Credentials();
        credentials.setAccess_token("ended-session");
        credentials.setId("u1");
        AppPreferences.saveCredentials(credentials);
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // peekNextScheduledAlarm returns the earliest alarm without removing it, so repeated calls
        // see the same one.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void aRejectedUserDataStepKeepsItsIndexAndRetriesInAnHour() throws Exception {
        signInWithStaleSession();
        Robolectric.buildService(UserDataManagmentService.class).create().startCommand(0, 1);
        // An alarm appearing is the sign that the failed step has finished.
        TestBackend.waitFor(() -> nextAlarm() != null);
        assertEquals(-1, AppPreferences.getUserDataSentIndex());
        // The 1000 ms delta absorbs the time between scheduling and this check, measured on the
        // elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + HOUR, nextAlarm().getTriggerAtMs(), 1000);
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(shadowOf(nextAlarm().operation).getSavedIntent().getBooleanExtra("resync", true));
        // Waits for the service to stop, so its work does not spill into the next test.
        TestBackend.waitFor(() -> !UserDataManagmentService.running);
    }

    @Test
    public void withoutAnInstanceIdTokenNothingIsSentAndItRetriesInAnHour() throws Exception {
        signInWithStaleSession();
        com.google.android.gms.iid.InstanceIDListenerService.deliver(app, null);   // Play services unreachable
        GcmDetailsUpdateService service = Robolectric.buildService(GcmDetailsUpdateService.class).create().get();
        // onHandleIntent runs synchronously on the test thread, so no wait is needed before the
        // checks.
        service.onHandleIntent(new Intent());
        // Measured against System.currentTimeMillis, with one second of slack.
        assertTrue(nextAlarm().getTriggerAtMs() >= System.currentTimeMillis() + HOUR - 1000);
        assertEquals(null, GcmDetailsUpdateService.getGcmToken(app));
        assertFalse(AppPreferences.isGcmDetailsSent());
    }
}
