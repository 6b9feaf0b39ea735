/*
 * Compresses the video off the UI thread. Afterwards it dismisses progress, makes sure a file
 * exists at savedVideoPath, and replays any share click that arrived meanwhile.
 */
package me.frankly.view.activity;

import android.os.AsyncTask;

import java.io.File;

import me.frankly.util.FileUtils;

class ShareFileTask extends AsyncTask<String, Void, String> {

    final ShareActivity activity;

    ShareFileTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return prepareInBackground(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

    protected String prepareInBackground(String... uris) {
        // The task arguments are ignored and the result is always null.
        activity.compressVideo();
        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        // save the original video when no compressed copy was written
        if (!new File(activity.savedVideoPath).exists())
            FileUtils.copyFile(activity.videoPath, activity.savedVideoPath);
        // Replaying the stored view through onClick runs the share the user asked for during
        // compression, after the copy step above.
        if (activity.pendingShareView != null) {
            activity.onClick(activity.pendingShareView);
        }
    }

}
