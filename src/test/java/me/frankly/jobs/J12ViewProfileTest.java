/*
 * Seeds a second user with one video and signs up a new user. It then calls openProfile with only
 * the user id and starts the profile activity from the intent that home launched. The profile list
 * is awaited until it holds at least three items, and only then are the name, the post caption and
 * the follow button checked.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** J12: from home, a person opens another user's profile and sees the card and that user's posts. */
@RunWith(RobolectricTestRunner.class)
public class J12ViewProfileTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void openingAProfileShowsTheUserAndTheirPosts() throws Exception {
        String[] bob = backend.user("bob_22");
        backend.postVideo(bob[1], "my first vlog");
        HomeActivity home = TestBackend.signUp("alice_1");

        home.openProfile(null, bob[0], null);
        Intent profileIntent = shadowOf(home).getNextStartedActivity();
        MultiPurposeActivity profile = Screen.open(profileIntent);
        RecyclerView list = profile.findViewById(R.id.list_profile);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() >= 3);

        // A short pass runs before the list is searched, so its rows have had time to bind.
        Screen.pass(100);
        assertNotNull(Screen.text(list, "my first vlog"));
        assertEquals("bob_22", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        TextView follow = profile.findViewById(R.id.txt_btn_follow_or_invite_friends);
        // The follow button must be visible and show the follow label, because the newly signed-up
        // user does not follow the profile's owner.
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(profile.getString(R.string.follow_caps), follow.getText().toString());
    }
}
