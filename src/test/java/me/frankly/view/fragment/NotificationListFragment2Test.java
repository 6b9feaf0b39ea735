package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.HomeUsers;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The notification page's error path: a failed load offers a retry; a failed retry keeps the page and says why. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListFragment2Test {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aFailedLoadOffersTryAgainAndAFailedRetryShowsTheServersMessage() throws Exception {
        server = TestBackend.start();
        me.frankly.device.DeviceHardware.install();
        HomeUsers.signUp(server, "alice_offline", "secret2");
        Intent start = HomeUsers.logIn("alice_offline", "secret2");
        HomeUsers.call(server, AppPreferences.getAccessToken(), "auth/logout", "{}");   // the session ends elsewhere

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        home.findViewById(R.id.img_notification_frame).performClick();
        View[] retry = new View[1];
        TestBackend.waitFor(() -> (retry[0] = shown(home.getWindow().getDecorView(), "Try again")) != null);

        ShadowToast.reset();
        retry[0].performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(retry[0], shown(home.getWindow().getDecorView(), "Try again"));
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown())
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
