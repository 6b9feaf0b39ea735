package me.frankly.jobs;

import static me.frankly.testing.SignUpHome.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.server.FranklyServer;
import me.frankly.testing.SignUpHome;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class J34ContestsTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void participateListsTheQuestionsAndAnAnsweredOneCounts() throws Exception {
        server = TestBackend.start();
        HomeActivity home = SignUpHome.signUpAndOpenHome("contest_fan");
        home.findViewById(R.id.img_discover).performClick();
        SignUpHome.scrollToText(home, "Participate").performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiPurposeActivity.class.getName(), open.getComponent().getClassName());
        MultiPurposeActivity contest = Robolectric.buildActivity(MultiPurposeActivity.class, open).setup().get();
        // "Add answer" opens the recorder for that question; the recorder hands the question id back
        TextView addAnswer = (TextView) SignUpHome.scrollToText(contest, "Add answer");
        assertEquals("0 of 3 answered", text(contest, R.id.txt_answered_answer));
        QuestionObject question = (QuestionObject) addAnswer.getTag();
        addAnswer.performClick();
        ShadowActivity.IntentForResult record = shadowOf(contest).getNextStartedActivityForResult();
        assertEquals(RecordVideoActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(question.getId(), JsonUtils.fromJson(record.intent.getStringExtra("question_asked"), QuestionObject.class).getId());
        shadowOf(contest).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("questionId", question.getId()));
        SignUpHome.waitFor(() -> "1 of 3 answered".equals(text(contest, R.id.txt_answered_answer)));
        assertEquals("Questions left", text(contest, R.id.txt_contest_uncompleted));
        assertTrue(viewWithText(contest, "SHARE") != null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
