/*
 * A MediaDownloadTask tied to a MusicSelectCallback, through which every step reaches the
 * MusicMergeMediaActivity. The adapter is stopped once the progress dialog is ready. The download
 * result then becomes either the preview screen or an error, and both are skipped when the
 * activity is finishing.
 */
package me.frankly.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;

/**
 * Downloads a selected track, then opens the preview with previewContainer's track and finishes the
 * activity.
 */
class MusicDownloadTask extends MediaDownloadTask {

    /**
     * Route to musicMergeActivity, its adapter and its recordingProperties.
     */
    final MusicSelectCallback parent;
    /**
     * Supplies the track passed to openPreview; MusicSelectCallback passes the same container it
     * downloads.
     */
    final AudioVideoContainer previewContainer;

    MusicDownloadTask(MusicSelectCallback parent, BaseActivity activity, Fragment fragment,
                      AudioVideoContainer container, int mode, AudioVideoContainer previewContainer) {
        super(activity, fragment, container, mode);
        this.parent = parent;
        this.previewContainer = previewContainer;
    }

    @Override
    public void onDialogReady(ProgressDialog progressDialog) {
        // Stops the list adapter as soon as the download's progress dialog is ready.
        parent.musicMergeActivity.adapter.stop();
    }

    @Override
    public void onDownloadSuccess(String targetThumbnailDir, String targetMusicDir) {
        if (!parent.musicMergeActivity.isFinishing()) {
            // The event reuses the activity's recordingProperties, which MusicSelectCallback
            // filled when the track was picked.
            Analytics.sendEvent(parent.musicMergeActivity, "Media download success", parent.musicMergeActivity.recordingProperties);
            parent.musicMergeActivity.openPreview(previewContainer.getMusic_library_track(), targetThumbnailDir);
            parent.musicMergeActivity.finish();
        }
    }

    @Override
    public void onDownloadError(Throwable exception) {
        if (!parent.musicMergeActivity.isFinishing()) {
            // Every download failure is shown as error code 1022 with a null message, whatever the
            // Throwable.
            FranklyApi.showErrorCode((Activity) parent.musicMergeActivity, 1022, (String) null);
        }
    }
}
