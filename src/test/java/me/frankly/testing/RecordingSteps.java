package me.frankly.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import me.frankly.R;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.activity.RecordVideoActivity;
import me.frankly.view.fragment.RecordFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The steps a person takes to record (jobs J21-J26): sign in, the camera tab, recording segments. */
public final class RecordingSteps {

    private RecordingSteps() {
    }

    /** A person with an account made on their other phone, logged in here through the app's login screen: home. */
    public static HomeActivity home(TestBackend backend, String username) throws Exception {
        me.frankly.device.DeviceHardware.installDisplay();
        backend.user(username, "secret1");
        return Screen.open(TestBackend.logIn(username, "secret1"));
    }

    /** Taps the camera tab and the card with this title; returns the intent the app starts. */
    public static Intent tapCameraCard(HomeActivity home, String title) {
        home.findViewById(R.id.img_camera_tab_dummy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.fragment_camera_tab_list);
        View card = null;
        for (int i = 0; i < list.getAdapter().getCount() && card == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screen.find(row, false, v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())) != null)
                card = row.findViewById(R.id.root_card);
        }
        assertNotNull("no camera card " + title, card);
        card.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Records one segment of the given seconds on the record screen (tap, time passes, tap). */
    public static void recordSegment(Activity record, int seconds) throws Exception {
        RecordFragment fragment = (RecordFragment) ((android.support.v4.app.FragmentActivity) record)
                .getSupportFragmentManager().findFragmentByTag("record_fragment");
        record.findViewById(R.id.root_record).performClick();
        TestBackend.waitFor(() -> state(fragment).equals("RECORDING"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        record.findViewById(R.id.root_record).performClick();
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return state(fragment).equals("UNPREPARED");
        });
    }

    /** The recorder's state as the record screen keeps it (it starts and stops on its own threads). */
    public static String state(RecordFragment fragment) {
        return ReflectionHelpers.<Object>getField(fragment, "recordingState").toString();
    }

    /**
     * Taps next on the record screen; returns the preview intent, after putting the sample video where
     * each segment was recorded (Robolectric's MediaRecorder writes no file).
     */
    public static Intent next(Activity record) throws Exception {
        record.findViewById(R.id.img_next_btn).performClick();
        Intent preview = shadowOf(record).getNextStartedActivity();
        assertNotNull("no preview started", preview);
        ArrayList<String> segments = preview.getStringArrayListExtra("videoSegmentNames");
        for (String segment : segments)
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("onboarding.mp4")) {
                Files.copy(in, new File(segment).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        return preview;
    }

    /**
     * Records a video blog of one segment from home's camera tab, titles it in the preview and
     * returns the preview's result to the record screen; returns the share screen's intent.
     */
    public static Intent recordAndPreview(TestBackend backend, String username, String title) throws Exception {
        return record(tapCameraCard(home(backend, username), "Video blog"), title);
    }

    /** Records one segment on the record screen the intent starts and shares it from the preview (titled, if a title is given); the share screen's intent. */
    public static Intent record(Intent start, String title) throws Exception {
        RecordVideoActivity record = Screen.open(start);
        recordSegment(record, 6);
        Intent previewIntent = next(record);
        PreviewActivity preview = Screen.open(previewIntent);
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        if (title != null) {
            preview.findViewById(R.id.ib_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) preview.findViewById(R.id.edt_self_question)).setText(title);
        }
        preview.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(record).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        return shadowOf(record).getNextStartedActivity();
    }
}
