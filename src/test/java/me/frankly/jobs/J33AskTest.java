/*
 * Checks a person's ask page, opened from its link. Carol's question to bob is seeded on the
 * server; alice signs up and follows bob's ask link. Her request for a reply is toggled on and
 * then off, with each state read back through asked. She then sends a new question, which must
 * reach bob's list on the server and show on her screen.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AskActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J33: a person's ask link lists the questions waiting for them; request a reply, take it back, ask one. */
@RunWith(RobolectricTestRunner.class)
public class J33AskTest {

    /**
     * Server-side state (users, questions) is made through this backend.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void requestReplyAndAsk() throws Exception {
        String[] bob = backend.user("bob_singer");
        String[] carol = backend.user("carol_1");
        // The question's id comes out of the nested "question" object, so it can be looked up
        // later.
        String question = backend.post(carol[1], "questions", "{\"question_to\":\"" + bob[0] + "\",\"body\":\"What is your favourite song?\"}")
                .getAsJsonObject("question").get("id").getAsString();
        // Alice is a third person, neither asker nor asked, so her request shows as her own vote.
        HomeActivity home = TestBackend.signUp("alice_1");

        home.handleDeepLink(Uri.parse("http://videoapp.example/bob_singer/ask"), true);
        Activity ask = Screen.next();
        assertTrue(ask instanceof AskActivity);
        Screen.await(() -> Screen.text(ask, "What is your favourite song?") != null);

        // The request control on the question's row; one view is clicked twice so the same vote
        // flips both ways.
        View request = Screen.shown(ask, R.id.list_item_celeb_upvote);
        request.performClick();
        // The first click must set is_voted for alice, and the second must clear it.
        TestBackend.waitFor(() -> asked(question).get("is_voted").getAsBoolean());
        request.performClick();
        TestBackend.waitFor(() -> !asked(question).get("is_voted").getAsBoolean());

        EditText input = (EditText) ask.findViewById(R.id.edt_question);
        input.setText("Will you sing for us?");
        ask.findViewById(R.id.btn_ask).performClick();
        // The new question is checked on bob's list, read with bob's credential.
        TestBackend.waitFor(() -> backend.get(bob[1], "users/" + bob[0] + "/questions")
                .toString().contains("Will you sing for us?"));
        // the box empties and the question heads the list
        Screen.await(() -> input.length() == 0 && Screen.text(ask, "Will you sing for us?") != null);
    }

    /** The question as the person at the device sees it on the backend.server. */
    private JsonObject asked(String id) throws Exception {
        // Reads with the device's current token, so is_voted reflects the signed-in person, alice.
        return backend.get(AppPreferences.getAccessToken(), "questions/" + id)
                .getAsJsonObject("question");
    }
}
