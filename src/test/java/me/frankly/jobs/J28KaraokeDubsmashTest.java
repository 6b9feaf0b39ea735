package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.OtherUser;
import me.frankly.testing.ScreenText;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.RecordVideoActivity;
import me.frankly.view.activity.SongCategActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: the dub card's song categories; a category's tracks; picking one opens the recorder with it. */
@RunWith(RobolectricTestRunner.class)
public class J28KaraokeDubsmashTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pickATrackOfACategoryAndRecordWithIt() throws Exception {
        server = TestBackend.start();
        me.frankly.device.DeviceHardware.install();
        OtherUser.signInApp("alice_28");
        SongCategActivity activity = Robolectric.buildActivity(SongCategActivity.class,
                new Intent().putExtra("record_mode", 2)).setup().get();
        View root = activity.getWindow().getDecorView();

        TestBackend.waitFor(() -> ScreenText.find(root, "Movie lines") != null);
        ScreenText.inRow(root, "Movie lines", R.id.category_image_cardVw).performClick();
        TestBackend.waitFor(() -> ScreenText.find(root, "I'll be back") != null);

        ScreenText.inRow(root, "I'll be back", R.id.audio_list_item_audio_record_txtVw).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("record_mode", 0));
        assertTrue(started.getStringExtra("song_container").contains("be back"));
    }
}
