package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.AskActivity;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: the discover tab's search button, a query, then follow and ask a person found. */
@RunWith(RobolectricTestRunner.class)
public class J17SearchTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchFindsPersonToFollowAndAsk() throws Exception {
        server = TestBackend.start();
        String[] bob = Accounts.other(server, "bob_singer");
        Accounts.signUpInApp("alice_1");

        me.frankly.device.DeviceHardware.install();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Accounts.shown(home, R.id.fab_search).performClick();
        Activity search = Accounts.next(home);
        assertTrue(search instanceof MultiPurposeActivity);

        ((EditText) search.findViewById(R.id.edt_search)).setText("bob");
        ListView list = (ListView) search.findViewById(R.id.lv_channel_list);
        TestBackend.waitFor(() -> Accounts.shown(search, R.id.txt_name) != null);
        assertEquals("bob_singer", ((TextView) Accounts.shown(search, R.id.txt_name)).getText().toString());

        Accounts.shown(search, R.id.img_pic).performClick();
        TestBackend.waitFor(() -> Accounts.call(server, bob[1], "GET", "users/" + bob[0] + "/followers", null)
                .getAsJsonArray("stream").size() == 1);

        Accounts.shown(search, R.id.txt_ask_btn).performClick();
        assertTrue(Accounts.next(search) instanceof AskActivity);
    }
}
