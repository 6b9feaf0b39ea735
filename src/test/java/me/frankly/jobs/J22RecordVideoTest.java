package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.util.ArrayList;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(segments.get(0).contains("0_self_blog") && segments.get(1).contains("1_self_blog"));
    }
}
