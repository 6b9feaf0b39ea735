/*
 * Lists the device's mp3 files from the shared media store so one can be picked, each previewed
 * through an AudioPreviewAdapter. It reads analytics properties from the launching intent, queries
 * the media store once when its view is first built, and hands the cursor to a LocalAudioAdapter.
 * It registers with HeadsetPhoneReceiver for call events and stops playback on pause, on incoming
 * calls and on destroy, where it also closes the cursor.
 */
package me.frankly.view.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import me.frankly.R;
import me.frankly.adapter.AudioPreviewAdapter;
import me.frankly.config.HeadsetPhoneReceiver;
import me.frankly.listener.CallStateListener;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.JsonUtils;

public class LocalAudioFilesFragment extends BaseFragment implements CallStateListener {
    private final static String TAG = LocalAudioFilesFragment.class.getSimpleName();
    private Cursor cursor;
    /**
     * Package-visible so LocalAudioAdapter can fill in the picked track before sending its event.
     */
    RecordingEventProperties eventProperties;
    private ListView listView;
    private AudioPreviewAdapter adapter;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadsetPhoneReceiver.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the query and the adapter are built
        // only once per fragment instance.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.activity_local_audio_files, container, false);
        // Falls back to empty properties when fromJson returns null, for instance when the intent
        // has no "event_props".
        eventProperties = JsonUtils.fromJson(activity.getIntent().getStringExtra("event_props"), RecordingEventProperties.class);
        if (eventProperties == null)
            eventProperties = new RecordingEventProperties();
        // With a null filter the query leaves out files in hidden folders.
        cursor = queryAudioFiles(null);
        adapter = new LocalAudioAdapter(this, activity, cursor, false, eventProperties);
        listView = (ListView) rootView.findViewById(R.id.list_local_audio);
        listView.setAdapter(adapter);
        return rootView;
    }

    private Cursor queryAudioFiles(String filter) {
        ContentResolver resolver = activity.getContentResolver();

        // Queries the general files table on external storage, so the selection must narrow the
        // rows to audio by MIME type.
        Uri weCareAboutTheseFiles = MediaStore.Files.getContentUri("external");

        String[] fields = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };

        // Only rows whose stored MIME type equals the one MimeTypeMap gives for "mp3" are listed.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        String whereClause;
        String[] selectionArgs;
        // The filter goes into LIKE as given, so any % wildcards must come from the caller; this
        // branch does not drop hidden folders.
        if (filter != null) {
            whereClause = MediaStore.Files.FileColumns.MIME_TYPE + "=? AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            selectionArgs = new String[]{mime, filter};
        } else {
            // Skip files inside hidden folders
            whereClause = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                    + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?";
            // The pattern %/.% matches any path with a segment that starts with a dot, e.g.
            // /sdcard/.cache/a.mp3 is dropped while /sdcard/Music/a.mp3 stays.
            selectionArgs = new String[]{mime, "%/.%"};
        }
        return resolver.query(weCareAboutTheseFiles, fields, whereClause, selectionArgs,
                MediaStore.Audio.Media.TITLE + " ASC");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first so the receiver stops calling into this fragment during teardown.
        HeadsetPhoneReceiver.clearListener(this);
        adapter.stopPlayback();
        // The cursor belongs to this fragment and is closed only after playback has stopped.
        cursor.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any preview that is playing.
        adapter.stopPlayback();
    }

    public void scrollToPosition(int position) {
        // Does nothing before the view exists or when no files were found.
        if (listView == null || cursor == null || cursor.getCount() <= 0)
            return;
        listView.smoothScrollToPosition(position);
    }


    @Override
    public void onOutgoingCall() {

    }

    @Override
    public void onHeadsetUnplugged() {

    }

    @Override
    public void onIncomingCall() {
        // An incoming call stops the preview; outgoing calls and headset removal change nothing
        // here.
        adapter.stopPlayback();
    }

}
