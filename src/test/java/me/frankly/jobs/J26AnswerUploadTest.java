package me.frankly.jobs;


import android.content.Intent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.ShareActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J26AnswerUploadTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void queuedVideoIsUploadedAndPostedAsTheUsersAnswer() throws Exception {
        server = TestBackend.start();
        DeviceHardware.install();
        Intent start = RecordingSteps.recordAndPreview(server, "rita_up", "my first video blog");
        Robolectric.buildActivity(ShareActivity.class, start).setup().get().onBackPressed();
        Intent upload = RecordingSteps.startedService(SingleAnswerUploadService.class);

        Robolectric.buildService(SingleAnswerUploadService.class, upload).create().startCommand(0, 1);

        TestBackend.waitFor(() -> user("rita_up").contains("\"answer_count\":1"));
        TestBackend.waitFor(() -> AppPreferences.getPendingAnswers().getPendingUploads().isEmpty());
    }

    private String user(String username) throws Exception {
        try (InputStream in = new URL(server.url() + "usernames/" + username).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
