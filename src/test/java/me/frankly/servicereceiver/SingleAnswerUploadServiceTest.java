/*
 * Tests the pending-answer queue handled by SingleAnswerUploadService. Each test signs a fresh
 * user in through RecordingSteps.home, queues a PendingVideoModel in AppPreferences and runs the
 * service through run(). Outcomes are read from the user's answer_count on the test server. When
 * the video file is missing, the queue empties and the count stays 0. When there is no network,
 * the answer's state reaches 5, NetworkChangeReceiver is enabled and nothing is posted. Once the
 * network is restored, run(null) posts the answer.
 */
package me.frankly.servicereceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queue's error paths: a video gone from the phone, and no network. */
@RunWith(RobolectricTestRunner.class)
public class SingleAnswerUploadServiceTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answerWhoseVideoIsGoneLeavesTheQueueUnposted() throws Exception {
        RecordingSteps.home(backend, "sam_gone");

        // This path in the cache directory is never written, so the file does not exist.
        run(queued(new File(app.getCacheDir(), "gone.mp4").getPath()));

        // An empty queue together with a count of 0 shows the item was dropped, not posted.
        TestBackend.waitFor(() -> AppPreferences.getPendingAnswers().getPendingUploads().isEmpty());
        assertTrue(user("sam_gone").contains("\"answer_count\":0"));
    }

    @Test
    public void answerWithoutNetworkWaitsForItWithTheReceiverOn() throws Exception {
        RecordingSteps.home(backend, "sam_offline");
        File video = new File(app.getCacheDir(), "video.mp4");
        // The sample video from assets is copied in, so this answer has a real file.
        try (InputStream in = app.getAssets().open("onboarding.mp4")) {
            Files.copy(in, video.toPath());
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        run(queued(video.getPath()));

        // get(0) is the only queued answer; the wait ends when its state reaches 5.
        TestBackend.waitFor(() -> AppPreferences.getPendingAnswers().getPendingUploads().get(0).getCurrentState() == 5);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NetworkChangeReceiver.class)));
        assertTrue(user("sam_offline").contains("\"answer_count\":0"));

        // back online, the receiver's start (no answer named) posts it
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With no answer named, the service works from the queued answers.
        run(null);
        TestBackend.waitFor(() -> user("sam_offline").contains("\"answer_count\":1"));
    }

    /**
     * Adds the answer to the saved queue before the service starts; the short id is "local1".
     */
    private PendingVideoModel queued(String videoPath) {
        PendingVideoModel answer = new PendingVideoModel();
        answer.setVideoPath(videoPath);
        answer.setShortId("local1");
        answer.setSelfBolg(true);
        answer.setCaptionText("a video blog");
        AppPreferences.addPendingAnswer(answer);
        return answer;
    }

    private void run(PendingVideoModel answer) {
        // start only records a start request; startedService picks the last one recorded for this
        // service, and the controller delivers it.
        SingleAnswerUploadService.start(app, answer);
        Robolectric.buildService(SingleAnswerUploadService.class,
                Screen.startedService(SingleAnswerUploadService.class)).create().startCommand(0, 1);
    }

    private String user(String username) throws Exception {
        // Reads the raw JSON from the test server's username endpoint; callers search it for
        // answer_count.
        try (InputStream in = new URL(backend.server.url() + "usernames/" + username).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
