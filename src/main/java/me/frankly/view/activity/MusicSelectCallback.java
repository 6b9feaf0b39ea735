/*
 * Music-list adapter whose item selection decides how a track reaches the preview. It records the
 * track's id, title, duration and the MUSIC mode in recordingProperties and logs the selection. It
 * then either opens the preview from a local file or starts a MusicDownloadTask, which reads
 * musicMergeActivity back through this object.
 */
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

class MusicSelectCallback extends LibraryAudioPreviewAdapter {

    final MusicMergeMediaActivity musicMergeActivity;

    MusicSelectCallback(MusicMergeMediaActivity activity, Activity context, ArrayList<AudioVideoContainer> items, RecordingEventProperties properties) {
        super(context, items, properties);
        this.musicMergeActivity = activity;
    }

    @Override
    public void onItemSelected(AudioVideoContainer container) {
        // Local path for the container with mode 0; a null result is treated the same as a missing
        // file.
        String targetMusicDir = MediaDownloadTask.getLocalPath(musicMergeActivity, container, 0, false);
        musicMergeActivity.recordingProperties.music_id = container.getMusic_library_track().getId();
        musicMergeActivity.recordingProperties.music_title = container.getMusic_library_track().getDisplay_name();
        musicMergeActivity.recordingProperties.music_duration = container.getMusic_library_track().getAudio_duration();
        musicMergeActivity.recordingProperties.add_on = PreviewMode.MUSIC.toString();
        Analytics.sendEvent(musicMergeActivity, "Media file selected", musicMergeActivity.recordingProperties);
        // A file already on disk skips the download: the preview opens with that path and the
        // activity finishes.
        if (targetMusicDir != null && (new File(targetMusicDir)).exists()) {
            musicMergeActivity.openPreview(container.getMusic_library_track(), targetMusicDir);
            musicMergeActivity.finish();
        } else if (FranklyApi.checkNetworkConnected(musicMergeActivity)) {
            MusicSelectCallback callback = this;
            // The container is both the download source and the previewContainer. The task runs on
            // the shared thread pool rather than AsyncTask's default serial executor.
            new MusicDownloadTask(callback, musicMergeActivity, null, container, 0, container)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
