/*
 * Applies to a show through its survey card on the discover tab. First the card's banner bitmap is
 * checked for a height of 100 dp and a 16:9 width. Tapping apply must start SurveyActivity, which
 * the test builds from that intent. There it chooses a category, fills in the form and submits it.
 * Success is the form finishing and an AnswerQuestionActivity start being queued.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.AnswerQuestionActivity;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.SurveyActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Holds one test, which runs against a TestBackend.
 */
@RunWith(RobolectricTestRunner.class)
public class J35SurveyApplyTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void applyingThroughTheSurveyCardSendsTheFormAndOpensTheQuestions() throws Exception {
        // A fresh user, so the discover tab shows the survey card.
        HomeActivity home = TestBackend.signUp("applicant_1");
        home.findViewById(R.id.img_discover).performClick();
        Screen.scrollTo(home, "Be on the show");
        // the card's banner comes through the server's image request, scaled to the card (16:9)
        ImageView banner = (ImageView) home.findViewById(R.id.img_survey_banner);
        // The banner arrives through a request, so both the drawable and its bitmap must exist
        // before the size is read.
        Screen.await(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
        Bitmap picture = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        assertEquals(AppHelper.dpToPixels(home, 100), picture.getHeight());
        // Width is height times 16 over 9 in integer steps; a height of 100 px would need a width
        // of 177, since 1600 / 9 truncates to 177.
        assertEquals(picture.getHeight() * 16 / 9, picture.getWidth());
        home.findViewById(R.id.txv_btn_survey_apply).performClick();

        // The apply tap only queues an intent, so the activity is built here from it.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), open.getComponent().getClassName());
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, open).setup().get();
        Screen.scrollTo(survey, "Singing").performClick();
        // Choosing a category and tapping get hired brings up the form; its fields are awaited
        // because they are not there at once.
        survey.findViewById(R.id.btn_get_hired).performClick();
        Screen.await(() -> survey.findViewById(R.id.edt_full_name) != null);

        ((EditText) survey.findViewById(R.id.edt_full_name)).setText("Alice Tester");
        ((EditText) survey.findViewById(R.id.edt_email)).setText("alice@example.com");
        ((EditText) survey.findViewById(R.id.edt_age)).setText("25");
        ((EditText) survey.findViewById(R.id.edt_phone_number)).setText("9876543210");
        ((Spinner) survey.findViewById(R.id.spnr_gender)).setSelection(2);
        // Selection index 2 should show "Female"; waiting on that text makes sure the choice has
        // taken effect before applying.
        Screen.await(() -> Screen.text(survey, "Female") != null);
        survey.findViewById(R.id.btn_apply_now).performClick();

        // the server takes the application; the form closes and the questions to answer open
        Screen.await(survey::isFinishing);
        // The next started activity must be the questions to answer.
        assertEquals(AnswerQuestionActivity.class.getName(),
                shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
    }
}
