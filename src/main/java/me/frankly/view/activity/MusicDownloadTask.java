package me.frankly.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;

/**
 * Downloads a selected track, then opens the preview with container2's track and finishes the
 * activity.
 */
class MusicDownloadTask extends MediaDownloadTask {

    final MusicSelectCallback parent;
    final AudioVideoContainer container2;

    MusicDownloadTask(MusicSelectCallback parent, BaseActivity activity, Fragment fragment,
                      AudioVideoContainer container, int mode, AudioVideoContainer container2) {
        super(activity, fragment, container, mode);
        this.parent = parent;
        this.container2 = container2;
    }

    @Override
    public void onDialogReady(ProgressDialog progressDialog) {
        // Stops adapter playback once the progress dialog is up.
        parent.activity2.adapter.stop();
    }

    @Override
    public void onDownloadSuccess(String targetThumbnailDir, String targetMusicDir) {
        // Results arriving after the activity is finishing are dropped.
        if (!parent.activity2.isFinishing()) {
            Analytics.sendEvent(parent.activity2, "Media download success", parent.activity2.recordingProperties);
            parent.activity2.openPreview(container2.getMusic_library_track(), targetThumbnailDir);
            parent.activity2.finish();
        }
    }

    @Override
    public void onDownloadError(Throwable exception) {
        if (!parent.activity2.isFinishing()) {
            // Any download failure is shown as code 1022.
            FranklyApi.showErrorCode((Activity) parent.activity2, 1022, (String) null);
        }
    }
}
