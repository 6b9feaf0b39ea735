package me.frankly.servicereceiver;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import me.frankly.config.FranklyApi;
import me.frankly.util.AppPreferences;
import me.frankly.util.ContactHelper;

/**
 * Sends the user's data to the server in steps, one step per run; the last step sent is kept in
 * AppPreferences (user_data_sent_index). A failed step is retried an hour later; once the last
 * step is through, everything is sent again a week later.
 */
public class UserDataManagmentService extends IntentService {
    static final String TAG = UserDataManagmentService.class.getSimpleName();

    /**
     * The steps, in order: 0 the phone numbers of the user's contacts.
     */
    private static final int STEP_CONTACTS = 0;
    private static final int LAST_STEP = STEP_CONTACTS;

    private static final long RETRY_INTERVAL = AlarmManager.INTERVAL_HOUR;
    private static final long RESYNC_INTERVAL = 7 * AlarmManager.INTERVAL_DAY;

    /**
     * Set while a step is on its way; UserDataResponseCallback clears it.
     */
    static boolean running;

    public UserDataManagmentService() {
        super(TAG);
    }

    /**
     * Starts the next step when one is left and none is running, for a signed-in user; with all
     * sent, arms the weekly resync unless it is pending (an alarm does not outlast a boot).
     */
    public static void scheduleIfNeeded(Context context) {
        if (!FranklyApi.hasAccessToken() || running)
            return;
        if (!isLastStep(AppPreferences.getUserDataSentIndex()))
            context.startService(new Intent(context, UserDataManagmentService.class));
        else if (PendingIntent.getService(context, 0, new Intent(context, UserDataManagmentService.class),
                PendingIntent.FLAG_NO_CREATE) == null)
            setAlarm(context, true);
    }

    static boolean isLastStep(int step) {
        return step >= LAST_STEP;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!FranklyApi.hasAccessToken() || running)
            return;
        if (intent != null && intent.getBooleanExtra("resync", false))
            AppPreferences.setUserDataSentIndex(-1);
        int step = AppPreferences.getUserDataSentIndex() + 1;
        if (step > LAST_STEP)
            return;
        if (!FranklyApi.isNetworkConnected(this)) {
            setAlarm(this, false);
            return;
        }
        running = true;
        switch (step) {
            case STEP_CONTACTS:
                FranklyApi.uploadUserData(this, step, ContactHelper.getNumbersWithCountryCodeJson(this),
                        new UserDataResponseCallback(this, step));
                break;
            default:
                running = false;
                break;
        }
    }

    /**
     * Wakes the service again: a week on when all steps are through, else an hour on.
     */
    static void setAlarm(Context context, boolean allSent) {
        Intent intent = new Intent(context, UserDataManagmentService.class);
        intent.putExtra("resync", allSent);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + (allSent ? RESYNC_INTERVAL : RETRY_INTERVAL), pendingIntent);
    }
}
