package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.AnswerQuestionActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: the questions asked to me list in the inbox; tapping one opens the recorder to answer it. */
@RunWith(RobolectricTestRunner.class)
public class J24AnswerQuestionsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void questionAskedToMeOpensTheRecorder() throws Exception {
        TestBackend.signUp("alice_24");
        String[] bob = backend.user("bob_24");
        backend.post(bob[1], "questions", "{\"body\":\"What is your favourite song?\",\"question_to\":\"alice_24\"}");

        AnswerQuestionActivity activity = Robolectric.buildActivity(AnswerQuestionActivity.class,
                new Intent().putExtra("screen_mode", 0)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.asked_question_list_recycler_view);
        TestBackend.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.question_text) != null);
        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.question_text);
        assertEquals("What is your favourite song?", text.getText().toString());

        list.getChildAt(0).findViewById(R.id.rl_question_card).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("question_asked").contains("What is your favourite song?"));
    }
}
