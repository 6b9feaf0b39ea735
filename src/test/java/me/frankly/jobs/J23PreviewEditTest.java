/*
 * Robolectric tests of the preview screen. The first test records two segments and lets the
 * preview merge them into a vid_final_ file in the temp videos directory. It then types a top
 * caption and a question, shares, and checks the result: the question text, the upper-cased
 * caption, the merged file's path, and a length close to two segments. The second test copies a
 * bundled asset to a temp file, sends it to the preview as ACTION_SEND, and waits for a non-empty
 * thumbnail. Helpers find the merged file, the first segment's path and an MP4's length.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import com.coremedia.iso.IsoFile;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import me.frankly.R;
import me.frankly.device.DeviceShadows;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class J23PreviewEditTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void segmentsAreMergedAndTheCaptionedVideoIsHandedOn() throws Exception {
        Intent start = RecordingSteps.tapCameraCard(RecordingSteps.home(backend, "rita_edit"), "Video blog");
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, start).setup().get();
        RecordingSteps.recordSegment(record, 3);
        RecordingSteps.recordSegment(record, 3);
        ActivityController<PreviewActivity> shown = Robolectric.buildActivity(PreviewActivity.class, RecordingSteps.next(record)).setup();
        PreviewActivity preview = shown.get();
        // Merging counts as done only once exactly one non-empty vid_final_ file exists and the
        // latest dialog has closed; waitFor polls until both hold.
        TestBackend.waitFor(() -> merged(preview) != null && !ShadowDialog.getLatestDialog().isShowing());
        // the preview on top is opened again as the record screen opens it, with no action
        shown.newIntent(new Intent(preview, PreviewActivity.class));

        ((TextView) preview.findViewById(R.id.edt_caption_top)).setText("hello");
        // Done applies the top caption, and the looper is idled so its effects land before the
        // question text is typed.
        preview.findViewById(R.id.ib_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) preview.findViewById(R.id.edt_self_question)).setText("my first video blog");
        // Share ends the preview; idling 500 ms of virtual time lets posted work run before the
        // result code and intent are read.
        preview.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        PendingVideoModel answer = JsonUtils.fromJson(shadowOf(preview).getResultIntent().getStringExtra("pending_answer"),
                PendingVideoModel.class);
        assertEquals("my first video blog", answer.getCaptionText());
        // The top caption was typed as "hello" and comes back upper-cased.
        assertEquals("HELLO", answer.getVideoProcessing().getCaptionFirst());
        assertEquals(merged(preview).getPath(), answer.getVideoPath());
        // Both segments were recorded the same way, so the merged length must exceed 1.9 times the
        // first segment's length; a 3.0 s first segment, for example, needs more than 5.7 s
        // merged.
        assertTrue(seconds(answer.getVideoPath()) > 1.9 * seconds(start(preview)));
    }

    @Test
    @Config(shadows = DeviceShadows.MetadataReader.class)   // the shared video's frame and length, checked before it is taken
    public void aVideoSharedFromAnotherAppOpensInThePreview() throws Exception {
        RecordingSteps.home(backend, "sam_share");
        // The asset is copied to a real file because the share intent carries a file Uri, which
        // needs a path on disk.
        File shared = File.createTempFile("shared", ".mp4");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("onboarding.mp4")) {
            Files.copy(in, shared.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, send).setup().get();
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ReflectionHelpers.getField(preview, "thumbPath") != null;   // the copied video's cover, written when it is ready to play
        });
        // thumbPath is a private field read by reflection, and the file it names must have
        // content.
        assertTrue(new File(ReflectionHelpers.<String>getField(preview, "thumbPath")).length() > 0);
    }

    /** The merged video the preview writes, once written. */
    private static File merged(Activity preview) {
        // Keeps only files whose names start with vid_final_; listFiles returns null if the
        // directory can't be listed.
        File[] files = me.frankly.util.FileUtils.getTempVideosDir(preview).listFiles((d, name) -> name.startsWith("vid_final_"));
        // Returns null unless exactly one such file exists and it is non-empty, so a partial or
        // duplicate output keeps waitFor polling.
        return files != null && files.length == 1 && files[0].length() > 0 ? files[0] : null;
    }

    /**
     * Returns the first recorded segment's path, taken from the segment names that the recorder
     * put in the preview's intent.
     */
    private static String start(PreviewActivity preview) {
        return preview.getIntent().getStringArrayListExtra("videoSegmentNames").get(0);
    }

    /**
     * Reads the length in seconds from the MP4 movie header as duration divided by timescale; 6000
     * units at a timescale of 1000 give 6.0 s.
     */
    private static double seconds(String path) throws Exception {
        try (IsoFile iso = new IsoFile(path)) {
            return iso.getMovieBox().getMovieHeaderBox().getDuration() / (double) iso.getMovieBox().getMovieHeaderBox().getTimescale();
        }
    }
}
