package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.HomeUsers;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J19NotificationsTabTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tappingANotificationMarksItSeenAndOpensItsTarget() throws Exception {
        server = TestBackend.start();
        me.frankly.device.DeviceHardware.install();
        String[] bob = HomeUsers.signUp(server, "bob_follower", "secret1");
        String[] alice = HomeUsers.signUp(server, "alice_news", "secret2");
        HomeUsers.call(server, bob[1], "users/" + alice[0] + "/follow", "{}");

        Intent start = HomeUsers.logIn("alice_news", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        home.findViewById(R.id.img_notification_frame).performClick();
        View[] row = new View[1];
        TestBackend.waitFor(() -> (row[0] = shown(home.getWindow().getDecorView(), "@bob_follower started following you")) != null);

        ((View) row[0].getParent()).performClick();
        TestBackend.waitFor(() -> HomeUsers.call(server, alice[1], "notifications?type=me", null)
                .getAsJsonArray("notifications").get(0).getAsJsonObject().get("seen").getAsBoolean());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("bob_follower", opened.getStringExtra("user_name"));
        assertEquals(101, opened.getIntExtra("screen_mode", 0));
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
