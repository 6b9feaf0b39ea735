/*
 * Checks that opening a question's short link from Home starts MultiPurposeActivity, which then
 * shows the question's body and the name of the user who answered it. The question and answer are
 * seeded on the test backend through the asker's and answerer's tokens. The app itself is logged
 * in as a third user who only views.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link to an open question opens the trending-question screen with the question and who answered it. */
@RunWith(RobolectricTestRunner.class)
public class TrendingAnswersFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void anOpenQuestionsLinkShowsTheQuestionAndItsAnswerers() throws Exception {
        // Index 1 of what user() answers is the token passed to post, get and upload below.
        String bobToken = backend.user("bob_asker", "secret1")[1];
        String carolToken = backend.user("carol_answers", "secret3")[1];
        backend.user("alice_viewer", "secret2");
        String shortId = backend.post(bobToken, "questions", "{\"body\":\"Best street food in town?\"}")
                .getAsJsonObject("question").get("short_id").getAsString();
        // The link below needs the short_id from the create response, but the upload needs the
        // full id, so the question is read back through its short id.
        String questionId = backend.get(bobToken, "questions/" + shortId).getAsJsonObject("question").get("id").getAsString();
        backend.upload(carolToken, "answers", "video_file", "question_id", questionId);

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        home.handleDeepLink(Uri.parse("http://videoapp.example/q/" + shortId), false);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiPurposeActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records started activities, so the captured intent is replayed into a
        // newly built MultiPurposeActivity.
        MultiPurposeActivity screen = Robolectric.buildActivity(MultiPurposeActivity.class, open).setup().get();
        Screen.await(() -> Screen.text(screen, "Best street food in town?") != null
                && Screen.text(screen, "carol_answers") != null);
    }
}
