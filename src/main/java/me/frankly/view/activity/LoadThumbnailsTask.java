/*
 * Builds the strip of cover-frame thumbnails under the seek bar. onPreExecute shows a spinner and
 * gives the activity a fresh drawables list. extractFrames, on the worker thread, sets
 * framesPerScreen and fills that list with square crops of evenly spaced frames. setupFrameList,
 * back on the UI thread, binds the list through FrameAdapter, reveals the seek bar and thumb
 * preview, and attaches ThumbSeekListener. Both phases stop early once the task is cancelled.
 */
package me.frankly.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.util.AppHelper;

class LoadThumbnailsTask extends AsyncTask<Long, Void, String>{

    final PreviewActivity activity;

    LoadThumbnailsTask(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Long... params) {
        return extractFrames(params);
    }

    @Override
    protected void onPostExecute(String s) {
        setupFrameList(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.thumbsProgress.setVisibility(View.VISIBLE);
        activity.drawables = new ArrayList<>();
    }

    protected String extractFrames(Long... params){
        long duration = params[0];
        int frameSize = (int) activity.getResources().getDimension(R.dimen.thumb_size_on_thumb_list);
        activity.framesPerScreen = activity.screenSize.x / frameSize;

        // Duration is in milliseconds and is scaled by 1000 to the microseconds getFrameAtTime
        // takes. e.g. a 1080 px screen and 120 px thumbs give 9 frames, and duration 18000 gives
        // interval 2000 with frames at 2, 4, ..., 18 s, since i starts at 1.
        int interval = (int) (duration / activity.framesPerScreen);
        for (int i = 1; i <= activity.framesPerScreen; i++){
            // Cancellation is checked before and after each slow frame fetch.
            if (isCancelled())
                return null;
            try {
                Bitmap originalBitmap = activity.metadataRetriever.getFrameAtTime((long) interval * i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (isCancelled())
                    return null;
                // A null frame or any exception skips that slot, so the list can hold fewer than
                // framesPerScreen drawables.
                if (originalBitmap != null) {
                    Bitmap scaledBitmap = Bitmap.createBitmap(frameSize, frameSize, originalBitmap.getConfig());
                    Canvas canvas = new Canvas(scaledBitmap);
                    float scaleX = frameSize / (float) originalBitmap.getWidth();
                    float scaleY = frameSize / (float) originalBitmap.getHeight();
                    // The larger scale covers the square and the overflow is centred off-canvas,
                    // giving a centre crop; e.g. 1280x720 into 120 scales by 1/6 to 213x120, drawn
                    // from x = -46.
                    float scale = scaleX > scaleY ? scaleX : scaleY;
                    int width = (int) (originalBitmap.getWidth() * scale);
                    int height = (int) (scale * originalBitmap.getHeight());
                    canvas.drawBitmap(originalBitmap, new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), new Rect((frameSize - width) / 2, (frameSize - height) / 2, (frameSize - width) / 2 + width, (frameSize - height) / 2 + height), null);
                    originalBitmap.recycle();
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), scaledBitmap);
                    bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                    activity.drawables.add(bitmapDrawable);
                }
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
        return null;
    }

    protected void setupFrameList(String s){
        // Skips all UI work if the task is cancelled or the activity is closing.
        if (isCancelled() || activity.isFinishing())
            return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activity.coverFramesView.setLayoutManager(layoutManager);
        FrameAdapter frameAdapter = new FrameAdapter(activity);
        activity.coverFramesView.setAdapter(frameAdapter);
        activity.coverFramesView.setAlpha(0.5f);
        activity.thumbsProgress.setVisibility(View.GONE);
        activity.filteredPreview.setVisibility(View.INVISIBLE);
        activity.videoSeekBar.setVisibility(View.VISIBLE);
        activity.rootTextureThumb.setVisibility(View.VISIBLE);
        // Half the thumb width, which ThumbSeekListener subtracts to centre the preview over the
        // thumb.
        activity.thumbHalfWidth = activity.videoSeekBar.getThumb().getBounds().width()/2;
        activity.videoSeekBar.setOnSeekBarChangeListener(new ThumbSeekListener(this));

        //Adjust Frames alignment
        if (activity.drawables.size() <= activity.framesPerScreen) {
            // When the frames fit on screen, the strip container is shrunk to their total width
            // and centred, 84 dp tall.
            RelativeLayout rlWaste = (RelativeLayout) activity.findViewById(R.id.rl_waste);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlWaste.getLayoutParams();
            lp.width = (int) (activity.drawables.size() * activity.getResources().getDimension(R.dimen.thumb_size_on_thumb_list));
            lp.height = AppHelper.dpToPixels((Context) activity, 84);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlWaste.setLayoutParams(lp);
        }
    }
}
