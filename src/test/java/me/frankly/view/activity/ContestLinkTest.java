/*
 * Drives contest deep links through HomeActivity.handleDeepLink against the TestBackend rule's
 * server: first a contest the server knows, then one it does not. The known link must start
 * MultiPurposeActivity with the contest serialized as JSON in an extra, which JsonUtils parses
 * back so the title and question count can be checked. The unknown link must only raise a toast
 * and start nothing.
 */
package me.frankly.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import me.frankly.model.response.ContestCard;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContestLinkTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void aContestLinkOpensItsContestAndAnUnknownOneSaysWhy() throws Exception {
        HomeActivity home = TestBackend.signUp("link_follower");

        home.handleDeepLink(Uri.parse("http://videoapp.example/contests/k1"), false);
        // A one-slot array lets the polling lambda keep the started Intent, because a lambda can
        // only capture effectively final locals.
        final Intent[] open = new Intent[1];
        Screen.await(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MultiPurposeActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals(106, open[0].getIntExtra("screen_mode", 0));
        ContestCard card = JsonUtils.fromJson(open[0].getStringExtra("contest_card"), ContestCard.class);
        assertEquals("Talent week", card.getTitle());
        assertEquals(3, card.getQuestion_count());

        home.handleDeepLink(Uri.parse("http://videoapp.example/contests/k404"), false);
        Screen.await(() -> "No such contest".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
