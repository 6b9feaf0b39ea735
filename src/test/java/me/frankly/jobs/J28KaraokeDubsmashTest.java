package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.RecordVideoActivity;
import me.frankly.view.activity.SongCategActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: the dub card's song categories; a category's tracks, played; recording to one opens the recorder with it. */
@RunWith(RobolectricTestRunner.class)
public class J28KaraokeDubsmashTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void pickATrackOfACategoryAndRecordWithIt() throws Exception {
        TestBackend.signUp("alice_28");
        SongCategActivity activity = Robolectric.buildActivity(SongCategActivity.class,
                new Intent().putExtra("record_mode", 2)).setup().get();
        View root = activity.getWindow().getDecorView();

        Screen.await(() -> Screen.text(root, "Movie lines") != null);
        // Categories and tracks load asynchronously, so each tap waits for its label to appear
        // first.
        Screen.inRow(root, "Movie lines", R.id.category_image_cardVw).performClick();
        Screen.await(() -> Screen.text(root, "I'll be back") != null);

        Screen.inRow(root, "I'll be back", R.id.btn_song_play_txtVW).performClick();
        // The test waits for the row's record control to be shown before tapping it.
        TestBackend.waitFor(() -> Screen.inRow(root, "I'll be back", R.id.audio_list_item_audio_record_txtVw).isShown());
        Screen.inRow(root, "I'll be back", R.id.audio_list_item_audio_record_txtVw).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails against 2.
        assertEquals(2, started.getIntExtra("record_mode", 0));
        // song_container is a string that must mention the chosen track.
        assertTrue(started.getStringExtra("song_container").contains("be back"));
    }
}
