package me.frankly.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import me.frankly.device.DeviceHardware;
import me.frankly.model.video.VideoProcessing;
import me.frankly.server.FranklyServer;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.RecordVideoActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J21CameraTabTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void vlogCardOpensTheRecorderForASelfBlog() throws Exception {
        server = TestBackend.start();
        DeviceHardware.install();
        HomeActivity home = RecordingSteps.home(server, "rita_cam");

        Intent record = RecordingSteps.tapCameraCard(home, "Video blog");

        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(VideoProcessing.RecordingMotive.RECORD_SELF_BLOG, record.getSerializableExtra("motive_record"));
    }
}
