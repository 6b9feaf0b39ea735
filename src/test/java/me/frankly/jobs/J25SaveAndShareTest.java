/*
 * Robolectric test of the share screen reached after recording and previewing. RecordingSteps
 * yields the share intent, and building the activity queues one pending upload. Tapping the first
 * share target saves the video, so the media scanner shadow records a non-empty file. Returning to
 * the screen and confirming Done then broadcasts a scan, starts the single-answer upload service
 * and opens Home.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import java.time.Duration;
import java.io.File;
import me.frankly.R;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.ShareActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class J25SaveAndShareTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void sharedVideoIsScannedIntoTheGalleryAndQueuedForUpload() throws Exception {
        Intent start = RecordingSteps.recordAndPreview(backend, "rita_share", "my first video blog");
        assertEquals(ShareActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, start).setup();
        ShareActivity share = controller.get();
        // Opening the share screen with one answer leaves exactly one entry in the pending
        // uploads.
        assertEquals(1, AppPreferences.getPendingAnswers().getPendingUploads().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The share target has no click listener at first, so waitFor polls until it has one; a
        // click before then would do nothing.
        TestBackend.waitFor(() -> share.findViewById(R.id.iv_click_share_1).hasOnClickListeners());
        share.findViewById(R.id.iv_click_share_1).performClick();
        TestBackend.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // The first saved path is taken, and its file must exist with content.
        String scanned = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(new File(scanned).length() > 0);

        controller.pause().stop().restart().resume();   // back from the share app, Done is enabled
        share.findViewById(R.id.btn_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // "Yay!"
        // Idling runs the work posted by the dialog's button, so the broadcast, the service start
        // and the Home launch can be observed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // Screen.startedService must find an intent that was started for the upload service.
        assertNotNull(Screen.startedService(SingleAnswerUploadService.class));
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
