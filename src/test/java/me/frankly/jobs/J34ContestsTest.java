package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.SignUpHome;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import me.frankly.view.activity.ShareActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J34: a contest's question answered from its list is recorded, shared and posted; the contest then counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = me.frankly.device.DeviceShadows.MetadataReader.class)   // the preview's cover frame
public class J34ContestsTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aQuestionAnsweredFromTheContestCounts() throws Exception {
        server = TestBackend.start();
        HomeActivity home = SignUpHome.signUpAndOpenHome("contest_fan");
        me.frankly.device.DeviceHardware.installDisplay();
        home.findViewById(R.id.img_discover).performClick();
        View participate = SignUpHome.scrollToText(home, "Participate");
        MultiPurposeActivity contest = openContest(home, participate);
        SignUpHome.scrollToText(contest, "Add answer").performClick();
        assertEquals("0 of 3 answered", text(contest, R.id.txt_answered_answer));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                RecordingSteps.record(shadowOf(contest).getNextStartedActivityForResult().intent, null)).setup().get();
        share.onBackPressed();   // as the app does, back home
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildService(SingleAnswerUploadService.class,
                RecordingSteps.startedService(SingleAnswerUploadService.class)).create().startCommand(0, 1);
        TestBackend.waitFor(() -> AppPreferences.getPendingAnswers().getPendingUploads().isEmpty());

        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();   // the app started again
        later.findViewById(R.id.img_discover).performClick();
        MultiPurposeActivity again = openContest(later, SignUpHome.scrollToText(later, "Continue"));
        SignUpHome.waitFor(() -> "1 of 3 answered".equals(text(again, R.id.txt_answered_answer)));
        assertEquals("Questions left", text(again, R.id.txt_contest_uncompleted));
        SignUpHome.scrollToText(again, "SHARE");
    }

    private static MultiPurposeActivity openContest(HomeActivity home, View participate) {
        participate.performClick();
        return Robolectric.buildActivity(MultiPurposeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
