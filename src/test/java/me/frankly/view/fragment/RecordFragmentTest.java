/*
 * Opens the recorder from the Video blog camera card and checks the minimum-length and segment
 * rules. A 3-second segment makes next show the five-second toast and start nothing. After the
 * segment is removed the next button is hidden, and a fresh 6-second segment lets next start a
 * preview that lists a single segment name.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The record screen's rules: a video blog needs 5 s, and a removed segment is left out. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void shortBlogIsRefusedAndARemovedSegmentIsLeftOut() throws Exception {
        Intent start = RecordingSteps.tapCameraCard(RecordingSteps.home(backend, "sam_rules"), "Video blog");
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, start).setup().get();

        RecordingSteps.recordSegment(record, 3);
        record.findViewById(R.id.img_next_btn).performClick();
        assertNull(shadowOf(record).getNextStartedActivity());
        assertEquals("A little more! Video should be atleast 5 seconds.", ShadowToast.getTextOfLatestToast());

        record.findViewById(R.id.img_remove_segment).performClick();
        // After the two remove taps the only segment is gone, so next is hidden.
        record.findViewById(R.id.img_remove_segment).performClick();
        assertEquals(View.GONE, record.findViewById(R.id.img_next_btn).getVisibility());

        RecordingSteps.recordSegment(record, 6);
        Intent preview = RecordingSteps.next(record);
        // Only the 6-second segment is passed on, which shows the removed 3-second one was
        // dropped.
        assertEquals(1, preview.getStringArrayListExtra("videoSegmentNames").size());
    }
}
