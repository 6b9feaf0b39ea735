/*
 * Ties the thumbnail player to its texture surface. Availability sets thumbPlayerReady and starts
 * playThumbVideo, logging any failure; destruction clears the flag and releases the activity's
 * resources.
 */
package me.frankly.view.activity;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class ThumbSurfaceListener implements TextureView.SurfaceTextureListener{

    final PreviewActivity activity;

    ThumbSurfaceListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        activity.thumbPlayerReady = true;
        try {
            activity.playThumbVideo();
        } catch (Exception e) {
            Log.e(PreviewActivity.TAG, " Could not prepare thumb player", e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        activity.thumbPlayerReady = false;
        activity.releaseResources();
        // Returning false means TextureView does not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
