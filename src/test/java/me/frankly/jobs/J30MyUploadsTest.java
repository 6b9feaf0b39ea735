/*
 * Robolectric tests of uploading a user's own sound. pickAndName signs up, copies a test WAV into
 * the cache, and picks it through SongCategActivity's ACTION_GET_CONTENT request. On
 * MyUploadsActivity it presses next, types a title and presses next again, which finishes the
 * screen and starts MyUploadsService. The first test runs the service, collects its local progress
 * broadcasts, and expects the queue to empty with state 3 seen and state 4 never seen, then finds
 * the title in the uploads list. The second runs the service offline so the item reaches state 4,
 * then taps the failure text and expects an indeterminate bar.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import me.frankly.R;
import me.frankly.servicereceiver.MyUploadsService;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.SongCategActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: "Add sound" picks a sound, trims and names it; the upload lands in my uploads. */
@RunWith(RobolectricTestRunner.class)
public class J30MyUploadsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void pickedSoundIsUploadedToMyUploads() throws Exception {
        MyUploadsActivity trim = pickAndName("alice_30", "Morning birds");
        Intent service = Screen.startedService(MyUploadsService.class);
        List<Integer> states = new ArrayList<>();
        // Registered before the service runs so that each progress broadcast is caught; each one
        // adds its key_extra_progress_state, or 0 if that is absent.
        LocalBroadcastManager.getInstance(trim).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("key_extra_progress_state", 0));
            }
        }, new IntentFilter("action_pending_audio_progress"));
        Robolectric.buildService(MyUploadsService.class, service).create().startCommand(0, 1);
        // An empty pending stream means the service has taken the item off the queue.
        TestBackend.waitFor(() -> AppPreferences.getPendingUploads().getStream().isEmpty());
        // The list holds every state received, in order, so a later 4 would still show up in the
        // next check.
        TestBackend.waitFor(() -> states.contains(3));
        // The failure message prints the whole sequence of states received.
        assertFalse("an error was broadcast: " + states, states.contains(4));

        MyUploadsActivity mine = Robolectric.buildActivity(MyUploadsActivity.class, new Intent()
                .putExtra("record_mode", 2).putExtra("group_id", "self").putExtra("categ_name", "")).setup().get();
        // the upload is no longer pending: the list shows it from the server
        Screen.await(() -> Screen.text(mine, "Morning birds") != null);
    }

    @Test
    public void aFailedUploadTurnsBackIntoAQueuedOneOnRetry() throws Exception {
        pickAndName("bob_30", "Evening rain");
        // the upload is tried offline, which marks it failed
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With null active network info, the service runs with no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildService(MyUploadsService.class, Screen.startedService(MyUploadsService.class)).create().startCommand(0, 1);
        // Polls the first pending item until its state is 4, the failed mark.
        TestBackend.waitFor(() -> AppPreferences.getPendingUploads().getStream().get(0).myUploadsAudioItem.getCurrentState() == 4);
        // Connectivity is restored before the uploads screen opens and the retry is tapped.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        MyUploadsActivity mine = Robolectric.buildActivity(MyUploadsActivity.class, new Intent()
                .putExtra("record_mode", 2).putExtra("group_id", "self").putExtra("categ_name", "")).setup().get();
        Screen.await(() -> Screen.text(mine, "Upload failed. Tap to retry") != null);
        // Tapping the failure text retries the upload, and the row must then lose that text.
        Screen.text(mine, "Upload failed. Tap to retry").performClick();
        Screen.await(() -> Screen.text(mine, "Upload failed. Tap to retry") == null);
        // findViewById returns the first matching progress bar in the tree, which belongs to the
        // one upload row here.
        ProgressBar queued = (ProgressBar) mine.findViewById(R.id.audio_list_item_main_processing_progressBar);
        // An indeterminate bar marks the upload as queued again.
        assertTrue(queued.isIndeterminate());
        // the spinner of a fresh row, not the failed row's stopped bar
        assertEquals(new ProgressBar(mine, null, android.R.attr.progressBarStyleHorizontal).getIndeterminateDrawable().getClass(),
                queued.getIndeterminateDrawable().getClass());
    }

    /** Picks a sound for "Add sound", trims it and names it; returns the trim screen, which hands the upload on. */
    private MyUploadsActivity pickAndName(String username, String title) throws Exception {
        TestBackend.signUp(username);
        // Copied from test resources into the app's cache so that a file Uri can point at it.
        File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sound.wav");
        try (InputStream in = getClass().getResourceAsStream("/media/sound.wav")) {
            Files.copy(in, sound.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        SongCategActivity categories = Robolectric.buildActivity(SongCategActivity.class,
                new Intent().putExtra("record_mode", 2)).setup().get();
        // The bottom bar opens a content picker for a result, checked to be ACTION_GET_CONTENT.
        categories.findViewById(R.id.activity_song_categ_bottom_scrolling_lyt).performClick();
        Intent pick = shadowOf(categories).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds the picked file back as RESULT_OK, as the picker would; the activity then starts
        // the trim screen.
        shadowOf(categories).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));
        Intent upload = shadowOf(categories).getNextStartedActivity();

        MyUploadsActivity trim = Robolectric.buildActivity(MyUploadsActivity.class, upload).setup().get();
        // Idling lets the trim screen finish its posted setup before next is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first press of next leads to the title field, and the second press, made after the
        // title is typed, finishes the screen.
        trim.findViewById(R.id.activity_upload_song_nextdone_imgVw).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) trim.findViewById(R.id.fragment_audio_upload_title_editTxt)).setText(title);
        trim.findViewById(R.id.activity_upload_song_nextdone_imgVw).performClick();
        // The screen finishing after the second press shows that the upload was handed on.
        assertTrue(trim.isFinishing());
        return trim;
    }
}
