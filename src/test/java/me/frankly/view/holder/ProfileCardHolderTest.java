/*
 * Opens another user's profile as a newly signed-up user, then has that user block the viewer on
 * the server. A tap on follow must show FOLLOWING at once, then fall back to FOLLOW when the
 * server refuses. Bob's followers stream must stay empty afterwards.
 */
package me.frankly.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile card's follow button when the server refuses: the optimistic FOLLOWING is taken back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardHolderTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void aRefusedFollowShowsFollowAgain() throws Exception {
        // bob[0] is Bob's user id; bob[1] is his token, used for the block.
        String[] bob = backend.user("bob_22");
        String bobId = bob[0];
        HomeActivity home = TestBackend.signUp("alice_1");
        home.openProfile(null, bobId, null);
        MultiPurposeActivity profile = Screen.next();
        // Waits until the profile has laid out its follow button.
        TestBackend.waitFor(() -> profile.findViewById(R.id.txt_btn_follow_or_invite_friends) != null);
        // The block comes only after the profile has loaded, so the screen still offers follow but
        // the server will refuse it.
        backend.post(bob[1], "users/" + AppPreferences.getUserId() + "/block", null);

        TextView follow = profile.findViewById(R.id.txt_btn_follow_or_invite_friends);
        follow.performClick();
        // Checked straight after the click, before the server has answered.
        assertEquals(profile.getString(R.string.label_following_caps), follow.getText().toString());
        TestBackend.waitFor(() -> profile.getString(R.string.follow_caps).equals(follow.getText().toString()));
        // The followers list is read with the viewer's token; any entry would mean the follow went
        // through.
        assertFalse(backend.get(AppPreferences.getAccessToken(), "users/" + bobId + "/followers")
                .getAsJsonArray("stream").size() > 0);
    }
}
