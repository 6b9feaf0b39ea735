/*
 * Opens search from the home screen's search button, types a query and waits for a result row. It
 * then uses that row's picture to follow the found user and its ask button to open the ask screen.
 * The follow is confirmed by the found user's follower list on the server, read with that user's
 * own token.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.AskActivity;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the discover tab's search button, a query, then follow and ask a person found. */
@RunWith(RobolectricTestRunner.class)
public class J17SearchTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void searchFindsPersonToFollowAndAsk() throws Exception {
        String[] bob = backend.user("bob_singer");
        HomeActivity home = TestBackend.signUp("alice_1");
        Screen.shown(home, R.id.fab_search).performClick();
        Activity search = Screen.next();
        assertTrue(search instanceof MultiPurposeActivity);

        ((EditText) search.findViewById(R.id.edt_search)).setText("bob");
        ListView list = (ListView) search.findViewById(R.id.lv_channel_list);
        TestBackend.waitFor(() -> Screen.shown(search, R.id.txt_name) != null);
        assertEquals("bob_singer", ((TextView) Screen.shown(search, R.id.txt_name)).getText().toString());

        // Tapping the row's picture is what follows here. Exactly one follower must then appear on
        // the server.
        Screen.shown(search, R.id.img_pic).performClick();
        TestBackend.waitFor(() -> backend.get(bob[1], "users/" + bob[0] + "/followers")
                .getAsJsonArray("stream").size() == 1);

        Screen.shown(search, R.id.txt_ask_btn).performClick();
        // The ask button must start an AskActivity as the very next activity.
        assertTrue(Screen.next() instanceof AskActivity);
    }
}
