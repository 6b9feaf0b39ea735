/*
 * Draws the wallpaper whenever the engine becomes visible. It registers a SurfaceCallback for
 * itself when created. updatePreview decodes the portrait or landscape picture for the current
 * orientation, scales it until it covers the whole surface, centres it on black and posts the
 * frame.
 */
package me.frankly.util;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The wallpaper's engine: draws the portrait or landscape picture of FranklyWallpaperService,
 * scaled to cover the surface and centred, whenever the surface appears or changes size.
 */
class SurfaceController extends WallpaperService.Engine {

    private final FranklyWallpaperService service;

    SurfaceController(FranklyWallpaperService service) {
        // Engine is an inner class of WallpaperService, so it must be created on the service
        // instance.
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        surfaceHolder.addCallback(new SurfaceCallback(this));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            updatePreview();
        }
    }

    final void updatePreview() {
        SurfaceHolder holder = getSurfaceHolder();
        Rect frame = holder.getSurfaceFrame();
        // Before the surface has a size there is nothing to draw, and a zero size would also break
        // the scale arithmetic.
        if (frame.width() <= 0 || frame.height() <= 0) {
            return;
        }
        boolean landscape = service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Bitmap picture = BitmapFactory.decodeResource(service.getResources(),
                FranklyWallpaperService.wallpaperResIds[landscape ? 1 : 0]);
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            if (picture != null) {
                // Taking the larger ratio fills the surface and lets the other side overflow. For
                // example, a 1080x1920 frame and a 1000x1000 picture give max(1.08, 1.92) = 1.92,
                // so the picture is drawn 1920x1920 with left = -420 and top = 0.
                float scale = Math.max((float) frame.width() / picture.getWidth(), (float) frame.height() / picture.getHeight());
                int width = Math.round(picture.getWidth() * scale);
                int height = Math.round(picture.getHeight() * scale);
                int left = (frame.width() - width) / 2;
                int top = (frame.height() - height) / 2;
                canvas.drawBitmap(picture, null, new Rect(left, top, left + width, top + height), null);
            }
        } finally {
            // Unlocking in finally keeps the surface from staying locked if drawing throws. The
            // bitmap is recycled only once the frame has been posted.
            holder.unlockCanvasAndPost(canvas);
            if (picture != null) {
                picture.recycle();
            }
        }
    }
}
