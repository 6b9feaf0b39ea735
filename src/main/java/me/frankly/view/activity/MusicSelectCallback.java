package me.frankly.view.activity;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import me.frankly.adapter.LibraryAudioPreviewAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;

/**
 * Adapter for the music list whose selection logs the track and opens the preview, downloading
 * first if needed.
 */
class MusicSelectCallback extends LibraryAudioPreviewAdapter {

    final MusicMergeMediaActivity activity2;

    MusicSelectCallback(MusicMergeMediaActivity activity, Activity context, ArrayList<AudioVideoContainer> items, RecordingEventProperties properties) {
        super(context, items, properties);
        this.activity2 = activity;
    }

    @Override
    public void onItemSelected(AudioVideoContainer container) {
        String targetMusicDir = MediaDownloadTask.getLocalPath(activity2, container, 0, false);
        activity2.recordingProperties.music_id = container.getMusic_library_track().getId();
        activity2.recordingProperties.music_title = container.getMusic_library_track().getDisplay_name();
        activity2.recordingProperties.music_duration = container.getMusic_library_track().getAudio_duration();
        activity2.recordingProperties.add_on = PreviewMode.MUSIC.toString();
        Analytics.sendEvent(activity2, "Media file selected", activity2.recordingProperties);
        // A local file at targetMusicDir is used directly; otherwise the track is downloaded, and
        // with no network nothing more happens.
        if (targetMusicDir != null && (new File(targetMusicDir)).exists()) {
            activity2.openPreview(container.getMusic_library_track(), targetMusicDir);
            activity2.finish();
        } else if (FranklyApi.checkNetworkConnected(activity2)) {
            MusicSelectCallback callback = this;
            // The same container is passed twice: once for the download and once for the preview
            // track.
            new MusicDownloadTask(callback, activity2, null, container, 0, container)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
