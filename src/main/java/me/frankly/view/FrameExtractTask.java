/*
 * Loads one thumbnail of a video timeline per task off the UI thread and scales it to cover the
 * timeline's frame slot. On the UI thread it then appends the thumbnail to the timeline's frames
 * and redraws. Each finished task asks the timeline to load the next index, so frames arrive one
 * after another rather than in parallel. The hosting activity's progress is dismissed when a frame
 * arrives or when the task is cancelled.
 */
package me.frankly.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import me.frankly.view.activity.BaseActivity;

class FrameExtractTask extends AsyncTask<Integer, Integer, Bitmap> {
    final VideoTimelineView timeline;
    /**
     * Set on the worker thread in extractFrame and read in addFrame on the UI thread to choose the
     * next index to load.
     */
    private int frameIndex = 0;

    FrameExtractTask(VideoTimelineView timeline) {
        super();
        this.timeline = timeline;
    }

    protected void onPostExecute(Bitmap bitmap) {
        this.addFrame(bitmap);
    }

    protected void onCancelled() {
        super.onCancelled();
        ((BaseActivity) this.timeline.context).dismissProgress();
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Bitmap doInBackground(Integer... params) {
        return this.extractFrame(params);
    }

    protected void onCancelled(Bitmap bitmap) {
        this.handleCancelled(bitmap);
    }

    /**
     * AsyncTask's default onCancelled(Result) calls the no-argument onCancelled, which here also
     * dismisses the progress.
     */
    protected void handleCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        ((BaseActivity) this.timeline.context).dismissProgress();
    }

    protected Bitmap extractFrame(Integer... params) {
        Bitmap bitmap = null;
        this.frameIndex = params[0].intValue();
        if(!this.isCancelled()) {
            try {
                // The requested time is the per-frame offset times the index times 1000; an offset
                // of 500 and index 3 give 1,500,000.
                bitmap = this.timeline.retriever.getFrameAtTime(this.timeline.frameTimeOffset * this.frameIndex * 1000L);
                if(this.isCancelled()) {
                    return null;
                }

                if(bitmap != null) {
                    // Scale the frame to cover the thumbnail slot, centered.
                    Bitmap scaled = Bitmap.createBitmap(this.timeline.frameWidth, this.timeline.frameHeight, bitmap.getConfig());
                    Canvas canvas = new Canvas(scaled);
                    // Taking the larger ratio makes the frame fill both dimensions, and centering
                    // crops the overflow equally on both sides. A 640x360 frame in a 100x60 slot
                    // gets ratios 0.156 and 0.167, so it is drawn at 106x60 with left at -3.
                    float scaleX = ((float) this.timeline.frameWidth) / (((float) bitmap.getWidth()));
                    float scale = ((float) this.timeline.frameHeight) / (((float) bitmap.getHeight()));
                    if(scaleX > scale) {
                        scale = scaleX;
                    }

                    int width = ((int) (((float) bitmap.getWidth()) * scale));
                    int height = ((int) (scale * (((float) bitmap.getHeight()))));
                    Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    int left = (this.timeline.frameWidth - width) / 2;
                    int top = (this.timeline.frameHeight - height) / 2;
                    Rect destRect = new Rect(left, top, left + width, top + height);
                    canvas.drawBitmap(bitmap, srcRect, destRect, null);
                    // The full-size frame is recycled once drawn, so only the slot-sized copy is
                    // kept.
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            catch(Exception e) {
                Log.e("tmessages", e.toString());
            }
        }

        return bitmap;
    }

    protected void addFrame(Bitmap bitmap) {
        ((BaseActivity) this.timeline.context).dismissProgress();
        if(!this.isCancelled()) {
            // A null bitmap is appended too when the task was not cancelled, and the chain
            // continues while the index is below framesToLoad.
            this.timeline.frames.add(bitmap);
            this.timeline.invalidate();
            if(this.frameIndex < this.timeline.framesToLoad) {
                this.timeline.loadFrame(this.frameIndex + 1);
            }
        }
    }
}
