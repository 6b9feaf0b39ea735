package me.frankly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of frames of a video, side by side across the view. Frames are read one after the other
 * by FrameExtractTask, each at frameTimeOffset ms after the previous, once the view has a size.
 */
public class VideoTimelineView extends View {

    Context context;
    MediaMetadataRetriever retriever;
    final List<Bitmap> frames = new ArrayList<>();
    int frameWidth;
    int frameHeight;
    int framesToLoad;
    int frameTimeOffset;
    private long videoLength;
    private FrameExtractTask task;

    public VideoTimelineView(Context context) {
        this(context, null);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Frames are read from this file. The context must be a BaseActivity, whose progress the
     * task dismisses.
     */
    public void setVideoPath(String path) {
        clearFrames();
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoLength = duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            videoLength = 0;
        }
        invalidate();
    }

    final void loadFrame(int index) {
        if (retriever == null) {
            return;
        }
        if (index == 0) {
            frameHeight = getHeight();
            frameWidth = frameHeight;
            framesToLoad = frameWidth > 0 ? getWidth() / frameWidth : 0;
            // The last frame index is framesToLoad, so the strip holds framesToLoad + 1 frames.
            frameTimeOffset = framesToLoad > 0 ? (int) (videoLength / framesToLoad) : 0;
        }
        task = new FrameExtractTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
    }

    private void clearFrames() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        for (Bitmap bitmap : frames) {
            if (bitmap != null) bitmap.recycle();
        }
        frames.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearFrames();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames.isEmpty() && task == null && getHeight() > 0) {
            loadFrame(0);
        }
        int left = 0;
        for (Bitmap bitmap : frames) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, left, 0, null);
            }
            left += frameWidth;
        }
    }
}
