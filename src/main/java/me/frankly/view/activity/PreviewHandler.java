/*
 * Runs the two-step import of a gallery video on the handler's thread. Message 0 shows progress
 * and copies the file named by galleryFilePathName on a new thread. SaveGalleryVideoRunnable then
 * sends message 1, which loads metadata, saves galleryBitmap as the thumbnail JPEG, switches to
 * VIDEO_PREVIEW and calls onSurfaceReady. Other message codes are ignored.
 */
package me.frankly.view.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.frankly.util.FileType;
import me.frankly.util.FileUtils;

class PreviewHandler extends Handler {

    PreviewActivity activity;

    PreviewHandler(WeakReference<PreviewActivity> previewActivityWeakReference) {
        // The activity is taken from the weak reference once and held in a plain field.
        activity = previewActivityWeakReference.get();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String filePathName = msg.getData().getString("galleryFilePathName");
                activity.showProgress();
                Thread copyThread = new Thread(new SaveGalleryVideoRunnable(this, filePathName));
                copyThread.start();
                break;
            case 1:
                activity.loadVideoMetadata();
                activity.thumbPath = FileUtils.getOutputFile(activity, FileType.VIDEO_THUMBNAIL, activity.filePrefix).getAbsolutePath();
                activity.thumbImage.setImageBitmap(activity.galleryBitmap);
                FileUtils.saveBitmapAsJpeg(activity.galleryBitmap, activity.thumbPath);
                activity.previewState = PreviewState.VIDEO_PREVIEW;
                activity.dismissProgress();
                activity.isReadyToPlay = true;
                activity.onSurfaceReady();
                break;
        }
    }
}
