/*
 * Signs up the answering user and has a second user ask them a question through the backend, then
 * opens AnswerQuestionActivity and taps that question's card. In screen_mode 0 the tap starts the
 * recorder, and a RESULT_OK carrying the question id must remove the question from the inbox. In
 * screen_mode 1 the tap finishes the activity with RESULT_OK and the question JSON in
 * question_obj.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.google.gson.JsonObject;
import java.time.Duration;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.AnswerQuestionActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inbox's two ends: the recorder's answer leaves the list; a pick made for the recorder goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private String questionId;

    @Before
    public void setUp() throws Exception {
        TestBackend.signUp("carol_1");
        JsonObject asked = backend.post(backend.user("dave_1")[1], "questions", "{\"body\":\"Sing for us?\",\"question_to\":\"carol_1\"}");
        // The id is kept so both the recorder result and the picked question can be matched to
        // this question.
        questionId = asked.getAsJsonObject("question").get("id").getAsString();
    }

    private AnswerQuestionActivity inboxTapped(int screenMode) throws Exception {
        AnswerQuestionActivity activity = Robolectric.buildActivity(AnswerQuestionActivity.class,
                new Intent().putExtra("screen_mode", screenMode)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The inbox loads from the server asynchronously, so the card is tapped only after its
        // text is on screen.
        Screen.await(() -> Screen.text(root, "Sing for us?") != null);
        Screen.inRow(root, "Sing for us?", R.id.rl_question_card).performClick();
        return activity;
    }

    @Test
    public void answeredQuestionLeavesTheList() throws Exception {
        AnswerQuestionActivity activity = inboxTapped(0);
        Intent recorder = shadowOf(activity).getNextStartedActivity();
        // what the recorder gives back once the answer is recorded (RecordFragment.finishRecording)
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("questionId", questionId));
        // Runs the main looper 1.1 s so the list update that follows the result is applied before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // With the only question gone, no question text view is left in the layout.
        assertNull(activity.findViewById(R.id.question_text));
    }

    @Test
    public void questionPickedForTheRecorderGoesBackToIt() throws Exception {
        AnswerQuestionActivity activity = inboxTapped(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("question_obj").contains(questionId));
    }
}
