package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import me.frankly.server.FranklyServer;
import me.frankly.testing.AppLogin;
import me.frankly.testing.OtherUsers;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link to an open question opens the trending-question screen with the question and who answered it. */
@RunWith(RobolectricTestRunner.class)
public class TrendingAnswersFragmentTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anOpenQuestionsLinkShowsTheQuestionAndItsAnswerers() throws Exception {
        server = TestBackend.start();
        String bobToken = OtherUsers.signUp(server, "bob_asker", "secret1")[1];
        String carolToken = OtherUsers.signUp(server, "carol_answers", "secret3")[1];
        OtherUsers.signUp(server, "alice_viewer", "secret2");
        String shortId = OtherUsers.call(server, bobToken, "questions", "{\"body\":\"Best street food in town?\"}")
                .getAsJsonObject("question").get("short_id").getAsString();
        String questionId = OtherUsers.get(server, bobToken, "questions/" + shortId).getAsJsonObject("question").get("id").getAsString();
        OtherUsers.answer(server, carolToken, questionId);

        HomeActivity home = AppLogin.logInAndOpenHome("alice_viewer", "secret2");
        home.handleDeepLink(Uri.parse("http://videoapp.example/q/" + shortId), false);
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiPurposeActivity.class.getName(), open.getComponent().getClassName());
        MultiPurposeActivity screen = Robolectric.buildActivity(MultiPurposeActivity.class, open).setup().get();
        TestBackend.waitFor(() -> Screen.findText(screen.getWindow().getDecorView(), "Best street food in town?") != null
                && Screen.findText(screen.getWindow().getDecorView(), "carol_answers") != null);
    }
}
