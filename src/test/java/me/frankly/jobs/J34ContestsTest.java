/*
 * Follows a contest from its card to a counted answer. From the discover tab the test joins a
 * contest and asks to add an answer, with the count at "0 of 3 answered". The contest's recording
 * intent is handed to RecordingSteps, and its ShareActivity is backed out of to home. The upload
 * service is then run by hand until no uploads are pending. A fresh launch, reaching the contest
 * by "Continue", must show one of three answered.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import me.frankly.view.activity.ShareActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J34: a contest's question answered from its list is recorded, shared and posted; the contest then counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = me.frankly.device.DeviceShadows.MetadataReader.class)   // the preview's cover frame
public class J34ContestsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void aQuestionAnsweredFromTheContestCounts() throws Exception {
        // Starts signed in as a new user, so the contest has no answers yet.
        HomeActivity home = TestBackend.signUp("contest_fan");
        me.frankly.device.DeviceHardware.installDisplay();
        home.findViewById(R.id.img_discover).performClick();
        Screen.scrollTo(home, "Participate").performClick();
        MultiPurposeActivity contest = Screen.next();
        Screen.scrollTo(contest, "Add answer").performClick();
        // The count is read before recording as the baseline.
        assertEquals("0 of 3 answered", text(contest, R.id.txt_answered_answer));

        // The contest started recording for a result; that intent goes through RecordingSteps, and
        // the ShareActivity it produces is opened.
        ShareActivity share = Screen.open(RecordingSteps.record(shadowOf(contest).getNextStartedActivityForResult().intent, null));
        share.onBackPressed();   // as the app does, back home
        assertTrue(Screen.next() instanceof HomeActivity);
        // The upload service is built from the very intent the app used to start it, then run
        // once.
        Robolectric.buildService(SingleAnswerUploadService.class,
                Screen.startedService(SingleAnswerUploadService.class)).create().startCommand(0, 1);
        // An empty pending list means the answer reached the server.
        TestBackend.waitFor(() -> AppPreferences.getPendingAnswers().getPendingUploads().isEmpty());

        // A new HomeActivity from the launcher intent stands for starting the app again, so the
        // contest state comes from the server.
        HomeActivity later = Screen.launch(Screen.launcher());   // the app started again
        later.findViewById(R.id.img_discover).performClick();
        // With an answer on record the card offers "Continue" where it offered "Participate".
        Screen.scrollTo(later, "Continue").performClick();
        MultiPurposeActivity again = Screen.next();
        Screen.await(() -> "1 of 3 answered".equals(text(again, R.id.txt_answered_answer)));
        assertEquals("Questions left", text(again, R.id.txt_contest_uncompleted));
        // The view this returns is not used; the call is made only to scroll SHARE into reach.
        Screen.scrollTo(again, "SHARE");
    }

    /**
     * Reads a TextView's text by id; a missing view or one of another type makes the call throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
