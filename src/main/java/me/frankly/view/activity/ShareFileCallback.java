/*
 * Receives the end of a video compression. When a compressed result is reported, it clears the
 * compressing flag. If that result was also copied to the gallery, it first deletes the file at
 * savedVideoPath.
 */
package me.frankly.view.activity;

import android.content.Context;

import java.io.File;

import me.frankly.listener.CompressionListener;

class ShareFileCallback implements CompressionListener {

    final ShareActivity activity;

    ShareFileCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(File file, Context context, boolean isCompressed, boolean copyToGallery) {
        // When isCompressed is false nothing changes, and compressing stays set.
        if (isCompressed) {
            if (copyToGallery) {
                File compressedFile = new File(activity.savedVideoPath);
                if (compressedFile.exists()) {
                    compressedFile.delete();
                }
                activity.compressing = false;
            } else {
                activity.compressing = false;
            }
        }
    }

}
