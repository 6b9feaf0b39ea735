/*
 * Robolectric tests of the inbox of questions asked to the signed-up user, shown in
 * AnswerQuestionActivity opened with screen mode 0. A second user is created on TestBackend and
 * posts questions addressed to the signed-up user by name, and the tests wait for the RecyclerView
 * rows to bind. One test taps a question card and checks that the recorder intent carries the
 * question. The other deletes a question from the row menu, then swipes another away, checking the
 * server's pending list after each step through pending().
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import me.frankly.R;
import me.frankly.device.DeviceSession;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AnswerQuestionActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J24: the questions asked to me list in the inbox; tapping one opens the recorder to answer it. */
@RunWith(RobolectricTestRunner.class)
public class J24AnswerQuestionsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void questionAskedToMeOpensTheRecorder() throws Exception {
        TestBackend.signUp("alice_24");
        // backend.user returns an array whose second element is passed to post where pending()
        // passes the app's access token.
        String[] bob = backend.user("bob_24");
        // The question is posted as raw JSON whose question_to names the signed-up user, so it
        // lands in that user's inbox.
        backend.post(bob[1], "questions", "{\"body\":\"What is your favourite song?\",\"question_to\":\"alice_24\"}");

        AnswerQuestionActivity activity = Robolectric.buildActivity(AnswerQuestionActivity.class,
                new Intent().putExtra("screen_mode", 0)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.asked_question_list_recycler_view);
        // Rows bind asynchronously, so waitFor polls until the first child exists and holds its
        // question_text view.
        TestBackend.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.question_text) != null);
        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.question_text);
        assertEquals("What is your favourite song?", text.getText().toString());

        list.getChildAt(0).findViewById(R.id.rl_question_card).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        // The question travels as a string extra; the check only requires the body to appear in
        // it.
        assertTrue(started.getStringExtra("question_asked").contains("What is your favourite song?"));
    }

    @Test
    public void aSwipeAfterAMenuDeleteDeletesTheSwipedQuestion() throws Exception {
        TestBackend.signUp("carol_24");
        String[] dave = backend.user("dave_24");
        // The questions are posted in the order First, Second, Third, so the newest-first list
        // shows Third at the top.
        for (String body : new String[]{"First?", "Second?", "Third?"})
            backend.post(dave[1], "questions", "{\"body\":\"" + body + "\",\"question_to\":\"carol_24\"}");
        AnswerQuestionActivity activity = Robolectric.buildActivity(AnswerQuestionActivity.class,
                new Intent().putExtra("screen_mode", 0)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.asked_question_list_recycler_view);
        Screen.await(() -> Screen.text(list, "Second?") != null);

        // Menu -> Delete on the first row (the list shows the newest first)
        Screen.inRow(list, "Third?", R.id.delete_question_menu).performClick();
        ((Spinner) Screen.inRow(list, "Third?", R.id.answer_question_menu_spinner_list_item)).setSelection(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server list and the screen must agree before the swipe, so that the swipe lands
        // on the row that is now first.
        Screen.await(() -> pending().equals("[Second?, First?]") && Screen.text(list, "Third?") == null);

        // a swipe on the one now first deletes that one, and the one deleted from the Menu stays away
        DeviceSession.swipe(Screen.inRow(list, "Second?", R.id.rl_question_card), "left");
        // After the server shows only First, Screen.pass gives late list updates time to arrive
        // before the final screen check.
        Screen.await(() -> pending().equals("[First?]"));
        Screen.pass(1000);
        assertTrue(Screen.text(list, "First?") != null && Screen.text(list, "Second?") == null
                && Screen.text(list, "Third?") == null);
    }

    /** The bodies of the questions still waiting for the signed-in person's answer, newest first. */
    private String pending() throws Exception {
        // Fetches me/questions as the app's user and collects each entry's question.body;
        // List.toString gives the bracketed form, such as "[Second?, First?]", that the tests
        // compare.
        List<String> bodies = new ArrayList<>();
        backend.get(AppPreferences.getAccessToken(), "me/questions").getAsJsonArray("questions")
                .forEach(q -> bodies.add(q.getAsJsonObject().getAsJsonObject("question").get("body").getAsString()));
        return bodies.toString();
    }
}
