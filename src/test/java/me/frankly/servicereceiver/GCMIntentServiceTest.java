/*
 * Feeds JSON push payloads to the GCM listener and counts the notifications posted to
 * Robolectric's shadow NotificationManager. Pushes produce nothing when the user is logged out,
 * when they are addressed to another user, when heading and text are blank, when they are a
 * notification_count, or when notifications are muted. An unmuted push to " U1 " shows one
 * notification. In the second test, an inbox (type "3") with one line and a picture (type "2")
 * with no image both end up as big text. Each is looked up by its group_id hash code. Credentials
 * are saved straight into AppPreferences, without a backend.
 */
package me.frankly.servicereceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.google.android.gms.gcm.GcmListenerService;
import me.frankly.model.Credentials;
import me.frankly.util.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which pushes reach the shade: the block reasons and the message forms of GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Saves only a token and an id, so the listener sees this id as signed in.
     */
    private void signIn(String id) {
        Credentials credentials = new Credentials();
        credentials.setAccess_token("token-" + id);
        credentials.setId(id);
        AppPreferences.saveCredentials(credentials);
    }

    /**
     * The number of notifications currently posted.
     */
    private int shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private void push(String json) throws Exception {
        GcmListenerService.deliver(app, json);
    }

    @Test
    public void pushesAreDroppedWhenLoggedOutMutedForSomeoneElseBlankOrACount() throws Exception {
        // Nothing is signed in yet, so this push is dropped.
        push("{\"user_to\":\"u1\",\"heading\":\"Hi\",\"text\":\"There\"}");
        assertEquals(0, shown());
        signIn("u1");
        // These three pushes are dropped: addressed to u2, a blank heading with empty text, and a
        // count-only message.
        push("{\"user_to\":\"u2\",\"heading\":\"Hi\",\"text\":\"There\"}");
        push("{\"user_to\":\"u1\",\"heading\":\" \",\"text\":\"\"}");
        push("{\"notification_type\":\"notification_count\",\"user_to\":\"u1\",\"unseen_count\":\"4\"}");
        assertEquals(0, shown());
        AppPreferences.setNotificationsMuted(true);   // the mute switch of the preferences screen
        push("{\"user_to\":\"u1\",\"heading\":\"Hi\",\"text\":\"There\"}");
        assertEquals(0, shown());
        AppPreferences.setNotificationsMuted(false);
        // The count reaching 1 shows that a user_to of " U1 " still matches the signed-in id u1.
        push("{\"user_to\":\" U1 \",\"heading\":\"Hi\",\"text\":\"There\"}");
        assertEquals(1, shown());
    }

    @Test
    public void anInboxWithOneLineBecomesTextAndPictureWithoutImageBecomesText() throws Exception {
        signIn("u1");
        // lines is a JSON array encoded as a string inside the payload, so its quotes are escaped
        // twice in Java.
        push("{\"user_to\":\"u1\",\"heading\":\"Digest\",\"type\":\"3\",\"lines\":\"[\\\"Only line\\\"]\",\"group_id\":\"a\"}");
        push("{\"user_to\":\"u1\",\"heading\":\"Look\",\"text\":\"A picture\",\"type\":\"2\",\"group_id\":\"b\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the group_id's hashCode, which keeps pushes "a" and "b" apart.
        Notification digest = shadowOf(manager).getNotification("a".hashCode());
        assertEquals("Only line", digest.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Notification look = shadowOf(manager).getNotification("b".hashCode());
        // A picture push with no image field falls back to showing its text as big text.
        assertEquals("A picture", look.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
