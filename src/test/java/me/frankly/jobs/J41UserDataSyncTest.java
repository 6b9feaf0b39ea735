/*
 * Checks the sync of user data after a boot. Services queued by login are drained first, so the
 * boot broadcast's service is the next one found. Running that service must bring the sent index
 * to 0. It must also set an alarm at least six days ahead whose intent asks for a resync. The
 * alarm is cancelled as a reboot would drop it, and a second boot must set it again.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import me.frankly.servicereceiver.UserDataManagmentService;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Holds one test, which runs against a TestBackend.
 */
@RunWith(RobolectricTestRunner.class)
public class J41UserDataSyncTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void afterABootTheDataIsSentAndTheNextSyncIsAWeekOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.user("alice_sync", "secret2");
        TestBackend.logIn("alice_sync", "secret2");
        // The empty loop only removes the services queued by logIn.
        while (shadowOf(app).getNextStartedService() != null) {
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The boot receiver must have started UserDataManagmentService.
        assertEquals(UserDataManagmentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UserDataManagmentService.class, started).create().startCommand(0, 1);
        // The test waits until the sent index reads 0 before checking the alarm.
        TestBackend.waitFor(() -> AppPreferences.getUserDataSentIndex() == 0);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        // Six days is 6 * 86,400,000 = 518,400,000 ms past the current elapsed time, the least the
        // next trigger may be.
        assertTrue(next.getTriggerAtMs() >= SystemClock.elapsedRealtime() + 6 * AlarmManager.INTERVAL_DAY);
        assertTrue(shadowOf(next.operation).getSavedIntent().getBooleanExtra("resync", false));

        // a boot drops the alarm: with all sent, the next boot arms it again
        alarms.cancel(next.operation);
        next.operation.cancel();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A new alarm with the same six-day lower bound shows the boot armed it again.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs()
                >= SystemClock.elapsedRealtime() + 6 * AlarmManager.INTERVAL_DAY);
    }
}
