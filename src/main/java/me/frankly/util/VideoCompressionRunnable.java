/*
 * Runs one video compression. It turns the VideoProcessing record's compressed-video path into an
 * absolute destination, logs the compressor's trim, dimension, rotation and bitrate settings, and
 * calls VideoCompressor.compress. The trim range is read from fields on the compressor, so they
 * must be set before run(). estimatedSize is used only in the log line.
 */
package me.frankly.util;

import android.util.Log;

import java.io.File;

import me.frankly.model.video.VideoProcessing;

class VideoCompressionRunnable implements Runnable {

    final VideoCompressor compressor;
    final VideoProcessing processing;
    final long estimatedSize;

    VideoCompressionRunnable(VideoCompressor compressor, VideoProcessing processing, long estimatedSize) {
        this.compressor = compressor;
        this.processing = processing;
        this.estimatedSize = estimatedSize;
    }

    @Override
    public void run() {
        String destPath = new File(processing.getmCompressedVideoPath()).getAbsolutePath();
        Log.e("debug_video", "video properties: startTime:" + compressor.startTime + " endTime:" + compressor.endTime +" originalHeight:" + compressor.originalHeight + " originalwidth:" + compressor.originalWidth + " rotationValue:" + compressor.rotationValue + "resultWidth:" + compressor.resultWidth + " resultHeight:" + compressor.resultHeight + " bitrate:" + compressor.bitrate + " estimatedSize:" + estimatedSize + " estimatedDuration:" + compressor.estimatedDuration);
        VideoCompressor.compress(compressor, destPath, compressor.startTime, compressor.endTime, processing);
    }

}
