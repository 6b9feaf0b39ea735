/*
 * Opens search from a signed-up user's home and checks two result states. A query with no matches
 * shows a no-user message and an Invite button that opens GettingFriendsActivity. The query fam
 * lists an invitable entry; tapping its invite hides it and raises the server's cur_invite_count
 * to 1, and after the query is typed again the entry no longer appears.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.GettingFriendsActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen's states: nobody found offers find-friends; an invited celebrity leaves the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void nobodyFoundOffersInviteAndInvitedCelebrityIsNotListedAgain() throws Exception {
        HomeActivity home = TestBackend.signUp("alice_1");
        home.openSearch();
        Activity search = Screen.next();
        EditText query = (EditText) search.findViewById(R.id.edt_search);

        query.setText("zzzz");
        Screen.await(() -> Screen.text(search, "No user named zzzz found") != null);
        TextView invite = (TextView) search.findViewById(R.id.txt_retry);
        assertEquals("Invite", invite.getText().toString());
        invite.performClick();
        assertTrue(shadowOf(search).getNextStartedActivity().getComponent().getClassName()
                .equals(GettingFriendsActivity.class.getName()));

        query.setText("fam");
        // A shown tv_invite view marks the invitable result for this query.
        TestBackend.waitFor(() -> Screen.shown(search, R.id.tv_invite) != null);
        Screen.shown(search, R.id.tv_invite).performClick();
        TestBackend.waitFor(() -> Screen.shown(search, R.id.tv_invite) == null);
        TestBackend.waitFor(() -> backend.get(null, "search?q=fam").toString()
                .contains("\"cur_invite_count\":1"));
        // Changing the text away and back triggers a new search, so the empty result comes from
        // the server and not from the earlier list.
        query.setText("fa");
        query.setText("fam");
        Screen.await(() -> Screen.text(search, "No user named fam found") != null);
    }
}
