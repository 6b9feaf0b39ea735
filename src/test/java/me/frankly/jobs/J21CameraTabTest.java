/*
 * Robolectric test of the home screen's camera card. RecordingSteps builds a home screen for user
 * "rita_cam" against the TestBackend rule's server and taps the "Video blog" card. The intent it
 * yields must target the recorder and carry the self-blog motive under "motive_record".
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import me.frankly.model.video.VideoProcessing;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J21CameraTabTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void vlogCardOpensTheRecorderForASelfBlog() throws Exception {
        HomeActivity home = RecordingSteps.home(backend, "rita_cam");

        Intent record = RecordingSteps.tapCameraCard(home, "Video blog");

        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // The motive travels as a Serializable extra, so it is compared with the enum constant
        // itself.
        assertEquals(VideoProcessing.RecordingMotive.RECORD_SELF_BLOG, record.getSerializableExtra("motive_record"));
    }
}
