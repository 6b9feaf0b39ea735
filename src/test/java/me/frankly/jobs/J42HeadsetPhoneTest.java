/*
 * Checks that a ringing phone stops a sound preview on the song category screen. One account
 * uploads a sound into category c21, a second account logs in, and the screen opens on that
 * category. The test plays the first row, broadcasts a ringing phone-state change, and waits for
 * that row's play button to show again. Each wait polls a condition, because the rows and the
 * playback state arrive asynchronously.
 */
package me.frankly.jobs;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.SongCategActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J42HeadsetPhoneTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void aRingingPhoneStopsTheSoundPlaying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second element of what backend.user returns is what upload takes as its first
        // argument.
        String[] bob = backend.user("bob_sounds", "secret1");
        backend.upload(bob[1], "upload/dubsmash", "audio_file", "category_id", "c21", "display_name", "Door creak");
        // A second account signs in, so the list shows a sound uploaded by someone else.
        backend.user("alice_calls", "secret2");
        TestBackend.logIn("alice_calls", "secret2");
        // as openSongCategoryForResult opens a dubsmash category
        Intent open = new Intent(app, SongCategActivity.class).putExtra("record_mode", 2).putExtra("group_id", "c21")
                .putExtra("categ_name", "Movie lines");
        // setup() creates, starts and resumes the activity, so the list begins loading at once.
        SongCategActivity sounds = Robolectric.buildActivity(SongCategActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) sounds.findViewById(R.id.activity_songs_recycler_view);
        View[] row = new View[1];
        // The one-element array lets the lambda hand back the row it found, since a lambda can
        // only capture effectively final locals; the condition also waits for the row's play
        // button, which may be bound after the row exists.
        TestBackend.waitFor(() -> list.getChildCount() > 0 && (row[0] = list.getChildAt(0)) != null
                && row[0].findViewById(R.id.btn_song_play_txtVW) != null);

        row[0].findViewById(R.id.btn_song_play_txtVW).performClick();
        // The pause button showing is the sign that playback started.
        TestBackend.waitFor(() -> row[0].findViewById(R.id.btn_song_pause_txtVw).isShown());
        // The broadcast carries only EXTRA_STATE set to ringing, with no phone number.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // The play button showing again means playback stopped.
        TestBackend.waitFor(() -> row[0].findViewById(R.id.btn_song_play_txtVW).isShown());
    }
}
