/*
 * Robolectric test of the reverse-dub flow in SongCategActivity, opened with record_mode 3.
 * Opening the Scenes category and tapping Rooftop scene downloads the video and starts
 * VideoCategoryPlayerActivity with the local file in video_url. The player is then built from that
 * intent and must show the scene title, and its record control starts the recorder. Record mode 3
 * must pass through both hops.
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
import me.frankly.view.activity.RecordVideoActivity;
import me.frankly.view.activity.SongCategActivity;
import me.frankly.view.activity.VideoCategoryPlayerActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J29: the reverse-dub card's video categories; a scene is downloaded and opened in the video player, and recorded over. */
@RunWith(RobolectricTestRunner.class)
public class J29ReverseDubTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void sceneOfACategoryOpensInThePlayer() throws Exception {
        TestBackend.signUp("alice_29");
        SongCategActivity activity = Robolectric.buildActivity(SongCategActivity.class,
                new Intent().putExtra("record_mode", 3)).setup().get();
        View root = activity.getWindow().getDecorView();

        Screen.await(() -> Screen.text(root, "Scenes") != null);
        Screen.inRow(root, "Scenes", R.id.category_image_cardVw).performClick();
        Screen.await(() -> Screen.text(root, "Rooftop scene") != null);
        Screen.inRow(root, "Rooftop scene", R.id.fragment_reverse_dub_item_main_relLyt).performClick();

        // The player starts only after the download; peekNextStartedActivity checks without
        // consuming, so the next line still receives the intent.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCategoryPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("record_mode", 0));
        // video_url holds a local path here, checked by the file's length.
        assertTrue(new File(player.getStringExtra("video_url")).length() > 0);

        VideoCategoryPlayerActivity playing = Robolectric.buildActivity(VideoCategoryPlayerActivity.class, player).setup().get();
        // The player screen must show the scene's title.
        assertTrue(Screen.text(playing, "Rooftop scene") != null);
        playing.findViewById(R.id.fragment_video_player_record_txtVw).performClick();
        Intent record = shadowOf(playing).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // getIntExtra falls back to 0, so a mode dropped at either hop fails this check.
        assertEquals(3, record.getIntExtra("record_mode", 0));
    }
}
