/*
 * Worker started by PreviewHandler for message 0. It copies the picked gallery file into a new
 * VIDEO_FINAL output file, points videoPath at it, and sends message 1 so the remaining steps run
 * on the handler's thread.
 */
package me.frankly.view.activity;

import android.os.Message;

import me.frankly.util.FileType;
import me.frankly.util.FileUtils;

class SaveGalleryVideoRunnable implements Runnable{

    final PreviewHandler handler;
    final String filePath;

    SaveGalleryVideoRunnable(PreviewHandler previewHandler, String filePath){
        this.handler = previewHandler;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        handler.activity.videoPath = FileUtils.getOutputFile(handler.activity, FileType.VIDEO_FINAL, handler.activity.filePrefix).getAbsolutePath();
        FileUtils.copyFile(filePath, handler.activity.videoPath);
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }
}
