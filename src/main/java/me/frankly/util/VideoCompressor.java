package me.frankly.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.frankly.callback.CompressionListener;
import me.frankly.model.video.VideoProcessing;

/**
 * Writes a recorded video to processing's compressed path on a worker thread
 * (VideoCompressionRunnable) and tells the listener (original video, context, completed, error)
 * when done.
 * <p>
 * Re-encoding (smaller size, crop, filter, caption, watermark) needs a video codec and a GPU. This
 * compressor writes the video's coded samples unchanged into a new MP4 with isoparser, cut to
 * startTime..endTime when they are set. When processing asks for a crop, a filter, a caption or a watermark,
 * which only re-encoding gives, it writes nothing and reports an error; the callers then send
 * the original video.
 */
public class VideoCompressor {

    private static final String TAG = "VideoCompressor";

    /**
     * Microseconds; -1: from the start / to the end.
     */
    long startTime = -1;
    long endTime = -1;
    int originalWidth;
    int originalHeight;
    int rotationValue;
    int resultWidth;
    int resultHeight;
    int bitrate;
    long estimatedDuration;

    private String sourcePath;
    private Context context;
    private CompressionListener listener;
    private boolean deleteSource;

    /**
     * timeRange: {start, end} in microseconds, or null for the whole video. deleteSource removes
     * the original once the result is written.
     */
    public void compress(String videoPath, long[] timeRange, Context context, CompressionListener listener,
                         boolean deleteSource, VideoProcessing processing) {
        this.sourcePath = videoPath;
        this.context = context;
        this.listener = listener;
        this.deleteSource = deleteSource;
        if (timeRange != null) {
            startTime = timeRange[0];
            endTime = timeRange[1];
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            originalWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            originalHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotationValue = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            long duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            long start = startTime < 0 ? 0 : startTime;
            long end = endTime < 0 ? duration : Math.min(endTime, duration);
            estimatedDuration = Math.max(0, end - start);
        } catch (RuntimeException e) {
            Log.e(TAG, "can't read " + videoPath, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The samples are copied, so the result keeps the original size and bitrate.
        resultWidth = originalWidth;
        resultHeight = originalHeight;
        long estimatedSize = (long) (bitrate / 8.0 * estimatedDuration / 1000000.0);
        new Thread(new VideoCompressionRunnable(this, processing, estimatedSize)).start();
    }

    static void compress(VideoCompressor compressor, String destPath, long startTime, long endTime, VideoProcessing processing) {
        boolean error = false;
        if (needsReencoding(processing)) {
            Log.e(TAG, "crop, filter, caption or watermark need a video encoder; nothing written");
            error = true;
        } else {
            try {
                copy(compressor.sourcePath, destPath, startTime, endTime);
                if (compressor.deleteSource) {
                    new File(compressor.sourcePath).delete();
                }
            } catch (Exception e) {
                Log.e(TAG, "copy failed", e);
                new File(destPath).delete();
                error = true;
            }
        }
        if (compressor.listener != null) {
            compressor.listener.onCompressionResult(new File(compressor.sourcePath), compressor.context, true, error);
        }
    }

    private static boolean needsReencoding(VideoProcessing processing) {
        return processing.getmFilterId() != 0 || processing.ismIsWaterMark()
                || processing.getCaptionFirst() != null || processing.getCaptionSecond() != null
                || processing.getmLeftCrop() != 0 || processing.getmTopCrop() != 0
                || (processing.getmRightCrop() != 0 && processing.getmRightCrop() != 1)
                || (processing.getmBottomCrop() != 0 && processing.getmBottomCrop() != 1);
    }

    private static void copy(String sourcePath, String destPath, long startTime, long endTime) throws IOException {
        Movie movie = MovieCreator.build(sourcePath);
        List<Track> tracks = movie.getTracks();
        if (startTime >= 0 || endTime >= 0) {
            int startMs = (int) (Math.max(0, startTime) / 1000);
            int endMs = endTime < 0 ? Integer.MAX_VALUE : (int) (endTime / 1000);
            tracks = VideoUtils.trimTracks(tracks, startMs, endMs);
        }
        Movie out = new Movie();
        out.setMatrix(movie.getMatrix());
        for (Track track : tracks) {
            out.addTrack(track);
        }
        Container container = new DefaultMp4Builder().build(out);
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        FileOutputStream stream = new FileOutputStream(dest);
        try {
            container.writeContainer(stream.getChannel());
        } finally {
            stream.close();
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
