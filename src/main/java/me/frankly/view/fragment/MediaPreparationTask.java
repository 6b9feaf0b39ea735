/*
 * Download task that feeds its results back into a RecordingFragment. It hands over its progress
 * dialog, then either stores the downloaded video and audio paths and starts playback setup, or
 * falls back to mode 0 and shows an error.
 */
package me.frankly.view.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import java.net.UnknownHostException;

import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.BaseActivity;

class MediaPreparationTask extends MediaDownloadTask {
    final RecordingFragment recordingFragment;

    MediaPreparationTask(RecordingFragment recordingFragment, BaseActivity baseActivity, Fragment fragment, AudioVideoContainer container, int mode) {
        super(baseActivity, fragment, container, mode);
        this.recordingFragment = recordingFragment;
    }

    @Override
    public void onDialogReady(ProgressDialog dialog) {
        // Kept on the fragment so dismissProgress closes this dialog later.
        recordingFragment.progressDialog = dialog;
    }

    @Override
    public void onDownloadSuccess(String videoPath, String audioPath) {
        recordingFragment.videoPath = videoPath;
        recordingFragment.audioPath = audioPath;
        // In mode 3 the track's video URL is pointed at the local file, so openSmashPreview later
        // passes the downloaded copy.
        if (recordingFragment.recordMode == 3) {
            recordingFragment.container.getReverse_dubsmash_track().setVideo_url(recordingFragment.videoPath);
        }
        recordingFragment.preparePlayback();
    }

    @Override
    public void onDownloadError(Throwable error) {
        // Mode is reset to 0 before the error is shown; an UnknownHostException maps to code 1025
        // and every other error to 1022.
        recordingFragment.recordMode = 0;
        if (error instanceof UnknownHostException) {
            recordingFragment.showError(1000, 1025);
        } else {
            recordingFragment.showError(1000, 1022);
        }
    }
}
