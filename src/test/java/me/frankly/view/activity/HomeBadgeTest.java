/*
 * Checks that the home screen's unseen-notification badge follows the server. A follow creates a
 * notification, so the badge appears. After that notification is marked seen through the API, a
 * tap on the profile tab makes home fetch the count again and hide the badge.
 */
package me.frankly.view.activity;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badge follows the server's unseen count on each page change: shown while positive, hidden at zero. */
@RunWith(RobolectricTestRunner.class)
public class HomeBadgeTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void theBadgeGoesOnceEverythingIsSeen() throws Exception {
        String[] bob = backend.user("bob_badge", "secret1");
        String[] alice = backend.user("alice_badge", "secret2");
        // This follow gives the logged-in user one unseen notification, which is what makes the
        // badge visible.
        backend.post(bob[1], "users/" + alice[0] + "/follow", "{}");
        Intent start = TestBackend.logIn("alice_badge", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        View badge = home.findViewById(R.id.activity_home_notificarion_count_txt);
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        String id = backend.get(alice[1], "notifications?type=me").getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("id").getAsString();
        backend.post(alice[1], "notifications/" + id + "/seen", "{}");   // seen on another device
        // Switching pages is what triggers the recount that the wait below depends on.
        home.findViewById(R.id.img_profile).performClick();
        TestBackend.waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
