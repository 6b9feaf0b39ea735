package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.File;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.server.FranklyServer;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.ShareActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class J25SaveAndShareTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sharedVideoIsScannedIntoTheGalleryAndQueuedForUpload() throws Exception {
        server = TestBackend.start();
        DeviceHardware.install();
        Intent start = RecordingSteps.recordAndPreview(server, "rita_share", "my first video blog");
        assertEquals(ShareActivity.class.getName(), start.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        assertEquals(1, AppPreferences.getPendingAnswers().getPendingUploads().size());

        TestBackend.waitFor(() -> share.findViewById(R.id.iv_click_share_1).hasOnClickListeners());
        share.findViewById(R.id.iv_click_share_1).performClick();
        TestBackend.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String scanned = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(new File(scanned).length() > 0);

        share.onBackPressed();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        assertNotNull(RecordingSteps.startedService(SingleAnswerUploadService.class));
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
