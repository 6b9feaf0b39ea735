/*
 * Follows a push notification through its whole life. A push token is delivered while logged out
 * and the services it starts are run by hand; then the user logs in and the server's first
 * notification id is read. A push payload with that id is delivered, and the shown notification's
 * title, click action, first action and deep link are checked by replaying its pending intents.
 * Running the first action must delete the notification on the server and clear it from the
 * manager, and the services started afterwards must mark the token details as sent. The run helper
 * starts any service intent by its component class name.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceIDListenerService;
import java.time.Duration;
import me.frankly.servicereceiver.GcmDetailsUpdateService;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.SplashActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J20PushNotificationTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void pushShowsANotificationWhoseLaterDeletesItAndTheTokenIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] bob = backend.user("bob_pusher", "secret1");
        String[] alice = backend.user("alice_push", "secret2");
        backend.post(bob[1], "users/" + alice[0] + "/follow", "{}");
        // A token that arrives logged out is kept; the log-in sends it.
        InstanceIDListenerService.deliver(app, "push-token-1");
        Intent started;
        // Each service the token delivery started is run until none are left. The token must then
        // be readable from the update service before logging in.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            run(started);
        TestBackend.waitFor(() -> GcmDetailsUpdateService.getGcmToken(app) != null);
        TestBackend.logIn("alice_push", "secret2");
        // The id of the first notification, created by the follow above, goes into the push
        // payload so that the later action deletes that same notification.
        String id = backend.get(alice[1], "notifications?type=me").getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("id").getAsString();

        // user_to is set to the logged-in user's id, read from preferences after logIn.
        GcmListenerService.deliver(app, "{\"user_to\":\"" + AppPreferences.getUserId() + "\",\"id\":\"" + id
                + "\",\"notification_type\":\"followed-user-user\",\"heading\":\"New follower\","
                + "\"text\":\"@bob_pusher started following you\",\"group_id\":\"follow\","
                + "\"deeplink\":\"http://videoapp.example/bob_pusher\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is inspected.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New follower", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("me.frankly.action.NOTIFICATION_CLICKED",
                shadowOf(shown.contentIntent).getSavedIntent().getAction());
        assertEquals("Later", shown.actions[0].title.toString());
        // The click intent is replayed into the splash activity, and two seconds of main-looper
        // time are idled so the splash can start its next activity. That activity's data must
        // equal the payload's deeplink.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("http://videoapp.example/bob_pusher", shadowOf(splash).getNextStartedActivity().getDataString());

        // The first action's saved intent is run as a service. It must remove the notification
        // both on the server and from the notification manager.
        run(shadowOf(shown.actions[0].actionIntent).getSavedIntent());
        TestBackend.waitFor(() -> backend.get(alice[1], "notifications?type=me")
                .getAsJsonArray("notifications").size() == 0);
        assertEquals(0, shadowOf(manager).size());

        // Services started since the last drain are run, after which the token details must be
        // marked as sent.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            run(started);
        TestBackend.waitFor(AppPreferences::isGcmDetailsSent);
    }

    private static void run(Intent intent) throws Exception {
        // Loads the class named by the intent's component and requires it to be a Service,
        // throwing ClassCastException otherwise. It then creates the service and delivers one
        // start command with flags 0 and start id 1.
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }
}
