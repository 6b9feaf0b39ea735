package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.GettingFriendsActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen's states: nobody found offers find-friends; an invited celebrity leaves the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void nobodyFoundOffersInviteAndInvitedCelebrityIsNotListedAgain() throws Exception {
        server = TestBackend.start();
        Accounts.signUpInApp("alice_1");
        me.frankly.device.DeviceHardware.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openSearch();
        Activity search = Accounts.next(home);
        EditText query = (EditText) search.findViewById(R.id.edt_search);

        query.setText("zzzz");
        TestBackend.waitFor(() -> Accounts.shownText(search, "No user named zzzz found") != null);
        TextView invite = (TextView) search.findViewById(R.id.txt_retry);
        assertEquals("Invite", invite.getText().toString());
        invite.performClick();
        assertTrue(shadowOf(search).getNextStartedActivity().getComponent().getClassName()
                .equals(GettingFriendsActivity.class.getName()));

        query.setText("fam");
        TestBackend.waitFor(() -> Accounts.shown(search, R.id.tv_invite) != null);
        Accounts.shown(search, R.id.tv_invite).performClick();
        TestBackend.waitFor(() -> Accounts.shown(search, R.id.tv_invite) == null);
        TestBackend.waitFor(() -> Accounts.call(server, null, "GET", "search?q=fam", null).toString()
                .contains("\"cur_invite_count\":1"));
        query.setText("fa");
        query.setText("fam");
        TestBackend.waitFor(() -> Accounts.shownText(search, "No user named fam found") != null);
    }
}
