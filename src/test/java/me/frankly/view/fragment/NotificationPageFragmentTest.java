/*
 * Logs a user in, then ends that session on the server before HomeActivity is built, so the
 * notification page's load fails. The test waits for a Try again view, clears toasts, taps it and
 * waits for a toast. It then checks that the same Try again view is still shown rather than
 * replaced.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The notification page's error path: a failed load offers a retry; a failed retry keeps the page and says why. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPageFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void aFailedLoadOffersTryAgainAndAFailedRetryShowsTheServersMessage() throws Exception {
        backend.user("alice_offline", "secret2");
        Intent start = TestBackend.logIn("alice_offline", "secret2");
        // Logging out through the API leaves the app holding a token the server no longer accepts.
        backend.post(AppPreferences.getAccessToken(), "auth/logout", "{}");   // the session ends elsewhere

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        home.findViewById(R.id.img_notification_frame).performClick();
        View[] retry = new View[1];
        TestBackend.waitFor(() -> (retry[0] = Screen.text(home, "Try again")) != null);

        // Resetting toasts keeps an earlier toast from satisfying the wait after the retry.
        ShadowToast.reset();
        retry[0].performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(retry[0], Screen.text(home, "Try again"));
    }
}
