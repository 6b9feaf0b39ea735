/*
 * Opens HomeActivity for a user who is asked to pick a username, submits a new one through the
 * dialog, and waits for the server to hold it. Because bob follows alice beforehand, the
 * notification badge must become visible. Each of the five tab icons is then clicked in turn and
 * must select the pager page at its index.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import me.frankly.R;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J07HomeShellTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void usernameDialogTabsAndBadgeOfUnseenNotifications() throws Exception {
        String[] bob = backend.user("bob_follower", "secret1");
        String[] alice = backend.user("alice_home", "secret2");
        // The follow gives alice an unseen notification, which is what makes the badge appear.
        backend.post(bob[1], "users/" + alice[0] + "/follow", "{}");

        Intent start = TestBackend.logIn("alice_home", "secret2");
        // as LoginActivity opens Home for a phone sign-up
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start.putExtra("ask_for_username", true))
                .setup().get();
        DialogFragment signup = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("addUserNameDialog");
        ((EditText) signup.getDialog().findViewById(R.id.edit_text_signup)).setText("alice_chosen");
        signup.getDialog().findViewById(R.id.btn_next).performClick();
        TestBackend.waitFor(() -> "alice_chosen".equals(backend.get(alice[1], "users/" + alice[0]).getAsJsonObject("user")
                .get("username").getAsString()));
        View badge = home.findViewById(R.id.activity_home_notificarion_count_txt);
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        int[] tabs = {R.id.img_discover, R.id.img_feeds, R.id.img_camera_tab_dummy, R.id.img_notification_frame,
                R.id.img_profile};
        // Icon i in the array maps to pager page i, including the camera placeholder at index 2.
        for (int page = 0; page < tabs.length; page++) {
            home.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // Back from the profile page (4) lands on page 1, which is the feeds icon in the tab
        // order.
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
    }
}
