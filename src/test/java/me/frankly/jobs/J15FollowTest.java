/*
 * Walks three follow paths against one backend in a single test: a suggested-user card on the
 * discover tab, the follow button on a profile, and the follow menu item on a category feed. Each
 * action is confirmed on the server side through followers or categoryFollowed. The profile check
 * also watches the button label change, so the test covers both the screen and the backend
 * agreeing.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: follow a suggested user on discover, unfollow them on their profile card, follow a category from its feed. */
@RunWith(RobolectricTestRunner.class)
public class J15FollowTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void followTapsFollowAndUnfollowTapsUnfollow() throws Exception {
        String bobId = backend.user("bob_22")[0];
        HomeActivity home = TestBackend.signUp("alice_1");
        home.findViewById(R.id.img_discover).performClick();
        RecyclerView discover = home.findViewById(R.id.list_feed);
        TestBackend.waitFor(() -> discover.getAdapter().getItemCount() > 1);
        // Scans the discover adapter for the first item of view type 4 and scrolls to it so its
        // follow button gets bound. If no such item exists, the loop ends without scrolling.
        for (int i = 0; i < discover.getAdapter().getItemCount(); i++)
            if (discover.getAdapter().getItemViewType(i) == 4) {   // the card of people to follow (then categories)
                discover.scrollToPosition(i);
                break;
            }
        // Each poll runs a short pass before looking, so a row that was just scrolled into place
        // has a chance to bind its views.
        TestBackend.waitFor(() -> { Screen.pass(100); return home.findViewById(R.id.txt_follow) != null; });
        // The first follow button found is tapped, and the seeded user's follower count must then
        // reach 1.
        home.findViewById(R.id.txt_follow).performClick();
        TestBackend.waitFor(() -> followers(bobId) == 1);
        TestBackend.waitFor(() -> { Screen.pass(100); return Screen.text(discover, "bob_22") == null; });   // card leaves

        home.openProfile(null, bobId, null);
        MultiPurposeActivity profile = Screen.next();
        TestBackend.waitFor(() -> profile.findViewById(R.id.txt_btn_follow_or_invite_friends) != null);
        TextView follow = profile.findViewById(R.id.txt_btn_follow_or_invite_friends);
        // the screen shows what the server answered once the answer has arrived
        TestBackend.waitFor(() -> profile.getString(R.string.label_following_caps).equals(follow.getText().toString()));
        follow.performClick();
        TestBackend.waitFor(() -> profile.getString(R.string.follow_caps).equals(follow.getText().toString()));
        TestBackend.waitFor(() -> followers(bobId) == 0);   // the button changes before the server answers

        // The bundle's feed_type, group_id and key describe the category feed to open. Its
        // group_id, c1, is the same id later passed to categoryFollowed.
        Bundle music = new Bundle();
        music.putString("feed_type", "category");
        music.putString("group_id", "c1");
        music.putString("key", "Music");
        home.openMultiPurpose(100, music, "category");
        MultiPurposeActivity feed = Screen.next();
        // The category starts out unfollowed, so a later true can only come from the menu tap.
        // That tap must itself report success.
        assertFalse(categoryFollowed("c1"));
        assertTrue(shadowOf(feed).clickMenuItem(R.id.action_follow));
        TestBackend.waitFor(() -> categoryFollowed("c1"));
    }

    /**
     * Reads follower_count from the user object, passing null as the token.
     */
    private int followers(String userId) throws Exception {
        return backend.get(null, "users/" + userId).getAsJsonObject("user").get("follower_count").getAsInt();
    }

    /**
     * Reads is_following from the top level of the category response, using the signed-in user's
     * token.
     */
    private boolean categoryFollowed(String id) throws Exception {
        return backend.get(me(), "categories/" + id).get("is_following").getAsBoolean();
    }

    /**
     * Returns the access token stored in app preferences for the account signed up in the test.
     */
    private static String me() {
        return me.frankly.util.AppPreferences.getAccessToken();
    }
}
