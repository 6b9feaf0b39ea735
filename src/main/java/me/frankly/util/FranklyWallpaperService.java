/*
 * Live wallpaper service that returns a new SurfaceController for each engine; the resource array
 * lists the portrait image, then the landscape one.
 */
package me.frankly.util;

import android.service.wallpaper.WallpaperService;

import me.frankly.R;

public class FranklyWallpaperService extends WallpaperService {

    static final int[] wallpaperResIds = new int[]{R.drawable.frankly_wallpaper_portrait, R.drawable.frankly_walpaper_landscape};

    @Override
    public Engine onCreateEngine() {
        return new SurfaceController(this);
    }
}
