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
 * The wallpaper engine: draws the portrait or landscape wallpaper image, scaled to the surface,
 * whenever the surface is created or changes.
 */
class SurfaceController extends WallpaperService.Engine {

    final FranklyWallpaperService service;

    SurfaceController(FranklyWallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        surfaceHolder.addCallback(new SurfaceCallback(this));
    }

    void updatePreview() {
        SurfaceHolder holder = getSurfaceHolder();
        boolean landscape = service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(),
                FranklyWallpaperService.wallpaperResIds[landscape ? 1 : 0]);
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.BLACK);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
