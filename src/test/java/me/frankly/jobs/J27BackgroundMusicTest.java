/*
 * Robolectric test of picking background music. The pager activity, given empty event properties,
 * lists categories, and tapping Beats must start MusicMergeMediaActivity, which the test builds
 * from that intent. Tapping a track there downloads it and starts the preview with action
 * bg_audio_selected and the local file path in karaoke_audio_path. The media screen then finishes.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import java.io.File;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.MusicMergeMediaActivity;
import me.frankly.view.activity.MusicMergePagerActivity;
import me.frankly.view.activity.PreviewActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: "add music" lists the music categories; a category's track is downloaded and handed to the preview. */
@RunWith(RobolectricTestRunner.class)
public class J27BackgroundMusicTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void pickedTrackIsDownloadedForThePreview() throws Exception {
        TestBackend.signUp("alice_27");
        // event_props is passed as an empty JSON object.
        MusicMergePagerActivity pager = Robolectric.buildActivity(MusicMergePagerActivity.class,
                new Intent().putExtra("event_props", "{}")).setup().get();
        View pagerRoot = pager.getWindow().getDecorView();
        // Categories load asynchronously; Screen.await polls until the Beats label is shown, and
        // inRow finds that row's clickable parent.
        Screen.await(() -> Screen.text(pagerRoot, "Beats") != null);
        Screen.inRow(pagerRoot, "Beats", R.id.media_merge_categ_item_parent_lntLyt).performClick();
        Intent media = shadowOf(pager).getNextStartedActivity();
        assertEquals(MusicMergeMediaActivity.class.getName(), media.getComponent().getClassName());

        MusicMergeMediaActivity activity = Robolectric.buildActivity(MusicMergeMediaActivity.class, media).setup().get();
        View root = activity.getWindow().getDecorView();
        Screen.await(() -> Screen.text(root, "Slow beat") != null);
        Screen.inRow(root, "Slow beat", R.id.item_local_audio_file_parentLyt).performClick();
        // The preview starts only after the download; peekNextStartedActivity checks without
        // consuming the intent, so the next line still gets it.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("bg_audio_selected", preview.getAction());
        // A non-empty file at the given path shows that the track was written locally.
        assertTrue(new File(preview.getStringExtra("karaoke_audio_path")).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
