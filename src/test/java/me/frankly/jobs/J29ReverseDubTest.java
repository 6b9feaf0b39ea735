package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import java.io.File;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.OtherUser;
import me.frankly.testing.ScreenText;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.RecordVideoActivity;
import me.frankly.view.activity.SongCategActivity;
import me.frankly.view.activity.VideoCategoryPlayerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J29: the reverse-dub card's video categories; a scene is downloaded and opened in the video player, and recorded over. */
@RunWith(RobolectricTestRunner.class)
public class J29ReverseDubTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sceneOfACategoryOpensInThePlayer() throws Exception {
        server = TestBackend.start();
        me.frankly.device.DeviceHardware.install();
        OtherUser.signInApp("alice_29");
        SongCategActivity activity = Robolectric.buildActivity(SongCategActivity.class,
                new Intent().putExtra("record_mode", 3)).setup().get();
        View root = activity.getWindow().getDecorView();

        TestBackend.waitFor(() -> ScreenText.find(root, "Scenes") != null);
        ScreenText.inRow(root, "Scenes", R.id.category_image_cardVw).performClick();
        TestBackend.waitFor(() -> ScreenText.find(root, "Rooftop scene") != null);
        ScreenText.inRow(root, "Rooftop scene", R.id.fragment_reverse_dub_item_main_relLyt).performClick();

        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCategoryPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("record_mode", 0));
        assertTrue(new File(player.getStringExtra("video_url")).length() > 0);

        VideoCategoryPlayerActivity playing = Robolectric.buildActivity(VideoCategoryPlayerActivity.class, player).setup().get();
        assertTrue(ScreenText.find(playing.getWindow().getDecorView(), "Rooftop scene") != null);
        playing.findViewById(R.id.fragment_video_player_record_txtVw).performClick();
        Intent record = shadowOf(playing).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(3, record.getIntExtra("record_mode", 0));
    }
}
