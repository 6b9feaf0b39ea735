/*
 * Robolectric tests of the video recorder, opened both from the camera card and from another app's
 * capture intent. The recorder is built from the card's intent, and RecordingSteps drives it by
 * recording segments, pressing next and reading the fragment's state. One test follows two
 * segments into the preview intent. One checks that pausing mid-recording shows the next button.
 * One checks that an ACTION_VIDEO_CAPTURE result is queued as a self blog.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import java.time.Duration;
import java.util.ArrayList;
import me.frankly.R;
import me.frankly.device.DeviceSession;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.activity.RecordVideoActivity;
import me.frankly.view.fragment.RecordFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J22RecordVideoTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void twoSegmentsGoToThePreview() throws Exception {

        Intent start = RecordingSteps.tapCameraCard(RecordingSteps.home(backend, "rita_rec"), "Video blog");
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, start).setup().get();

        RecordingSteps.recordSegment(record, 3);
        RecordingSteps.recordSegment(record, 3);
        Intent preview = RecordingSteps.next(record);

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> segments = preview.getStringArrayListExtra("videoSegmentNames");
        assertEquals(2, segments.size());
        // Each segment name carries its index and the self-blog motive, so the list must be in
        // recording order: 0_self_blog first, then 1_self_blog.
        assertTrue(segments.get(0).contains("0_self_blog") && segments.get(1).contains("1_self_blog"));
    }

    /** While recording, a finger on the pause button pauses: the paused layout offers next. */
    @Test
    public void thePauseButtonPauses() throws Exception {
        Intent start = RecordingSteps.tapCameraCard(RecordingSteps.home(backend, "pia_pause"), "Video blog");
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, start).setup().get();
        // The recording fragment is found by its tag so that RecordingSteps.state can read its
        // state.
        RecordFragment fragment = (RecordFragment) record.getSupportFragmentManager().findFragmentByTag("record_fragment");
        // A click on the root view starts recording; the next line waits until the fragment
        // reports RECORDING.
        record.findViewById(R.id.root_record).performClick();
        TestBackend.waitFor(() -> RecordingSteps.state(fragment).equals("RECORDING"));
        // Runs the main looper forward two seconds of virtual time so the recording is under way
        // before the pause tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Screen.shown returns the pause button once it is visible, and DeviceSession.tap sends a
        // touch to it.
        DeviceSession.tap(Screen.shown(record, R.id.img_video_rec_pause));
        assertEquals(View.VISIBLE, record.findViewById(R.id.img_next_btn).getVisibility());
    }

    /** Another app's capture has no question: it is queued as a self blog, which Home's lists bind. */
    @Test
    public void anExternalCaptureIsASelfBlog() throws Exception {
        RecordingSteps.home(backend, "cal_capture");
        // The capture intent is aimed explicitly at the recorder with null as the second argument;
        // the intent returned carries the pending answer as JSON.
        Intent share = RecordingSteps.record(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .setClass(RuntimeEnvironment.getApplication(), RecordVideoActivity.class), null);
        // The JSON in "pending_answer" is parsed back into a PendingVideoModel so its self-blog
        // flag can be read.
        assertTrue(JsonUtils.fromJson(share.getStringExtra("pending_answer"), PendingVideoModel.class).isSelfBolg());
    }
}
