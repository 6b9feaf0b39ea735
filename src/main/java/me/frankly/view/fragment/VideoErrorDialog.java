/*
 * Failure dialog for the video preview whose neutral action reports the track's video URL to the
 * crash reporter, deletes the local file at the preview's videoUrl if it exists, and closes the
 * activity.
 */
package me.frankly.view.fragment;

import java.io.File;
import java.lang.ref.WeakReference;

import me.frankly.config.CrashReporter;
import me.frankly.util.AlertDialogHelper;

class VideoErrorDialog extends AlertDialogHelper {
    final PlayerErrorListener parentListener;

    VideoErrorDialog(PlayerErrorListener playerErrorListener, WeakReference contextRef, int type, String title, String message, String positiveText, String negativeText, String neutralText)
    {
        super(contextRef, type, title, message, positiveText, negativeText, neutralText);
        this.parentListener = playerErrorListener;
    }

    @Override
    public void onNeutralClicked() {
        CrashReporter.logException(new Exception("video file error"
                + parentListener.owner.videoContainer.getReverse_dubsmash_track()
                .getVideo_url()));
        // videoUrl is treated as a file path here; the exists check skips the delete when nothing
        // is at that path.
        File file = new File(parentListener.owner.videoUrl);
        if (file.exists()) {
            file.delete();
        }

        parentListener.owner.activity.finish();
    }
}
