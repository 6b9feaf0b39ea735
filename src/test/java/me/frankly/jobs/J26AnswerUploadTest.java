/*
 * Robolectric test that a queued answer gets uploaded. After recording and previewing, backing out
 * of the share screen starts the upload service, which the test then runs itself with the intent
 * that was started. The test passes once the server's profile for the user shows one answer and
 * the pending queue is empty.
 */
package me.frankly.jobs;

import android.content.Intent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.ShareActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J26AnswerUploadTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void queuedVideoIsUploadedAndPostedAsTheUsersAnswer() throws Exception {
        Intent start = RecordingSteps.recordAndPreview(backend, "rita_up", "my first video blog");
        // The upload service is looked for only after back is pressed on the share screen.
        Robolectric.buildActivity(ShareActivity.class, start).setup().get().onBackPressed();
        Intent upload = Screen.startedService(SingleAnswerUploadService.class);

        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1.
        Robolectric.buildService(SingleAnswerUploadService.class, upload).create().startCommand(0, 1);

        TestBackend.waitFor(() -> user("rita_up").contains("\"answer_count\":1"));
        TestBackend.waitFor(() -> AppPreferences.getPendingAnswers().getPendingUploads().isEmpty());
    }

    private String user(String username) throws Exception {
        // Fetches usernames/<name> from the test server as raw text; the caller matches a JSON
        // substring rather than parsing it.
        try (InputStream in = new URL(backend.server.url() + "usernames/" + username).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
