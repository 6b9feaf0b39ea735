/*
 * Runs the wallpaper engine by hand in place of the system. It sets up a 360x640 surface on the
 * engine's holder and turns on drawing through the engine's private flag. It then fires the
 * holder's created and changed callbacks itself. After each callback it reads the description
 * Robolectric keeps of the surface's canvas. The portrait picture must be drawn at 360x640 first,
 * and the landscape one after the "+land" qualifier is applied.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import com.android.internal.view.BaseSurfaceHolder;
import java.lang.reflect.Field;
import me.frankly.util.FranklyWallpaperService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Holds one test, which needs no backend.
 */
@RunWith(RobolectricTestRunner.class)
public class J38LiveWallpaperTest {

    @Test
    public void theEngineDrawsThePictureOfTheOrientationWhenItsSurfaceAppears() throws Exception {
        // The system binds the wallpaper service and attaches the engine to a 360x640 surface;
        // Robolectric has no window manager to give one, so its surface is set up here.
        FranklyWallpaperService service = Robolectric.setupService(FranklyWallpaperService.class);
        // The engine comes from the service and is attached to its own holder with onCreate before
        // any callback runs.
        WallpaperService.Engine engine = service.onCreateEngine();
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        engine.onCreate(holder);
        // The frame gives the engine the size it draws at: 360 wide, 640 high.
        holder.getSurfaceFrame().set(0, 0, 360, 640);
        holder.mSurface = new Surface(new SurfaceTexture(0));
        // The engine only draws when its private mDrawingAllowed flag is true, so it is set by
        // reflection.
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.set(engine, true);

        // Every callback the engine registered hears surfaceCreated, as on a real attach.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        String drawn = lastDrawn(holder);
        assertTrue(drawn, drawn.contains("drawable/frankly_wallpaper_portrait") && drawn.contains("height=640 and width=360"));

        // The qualifier change switches resources to landscape while the size passed to
        // surfaceChanged stays 360x640, so only the orientation decides the picture.
        RuntimeEnvironment.setQualifiers("+land");
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceChanged(holder, 0, 360, 640);
        assertTrue(lastDrawn(holder).contains("drawable/frankly_walpaper_landscape"));
    }

    /** What the engine last drew on its surface (the surface's canvas, as Robolectric records it). */
    private static String lastDrawn(BaseSurfaceHolder holder) throws Exception {
        // The surface's shadow keeps its canvas in a private "canvas" field, and that canvas's
        // shadow records a text description of what was drawn.
        Object surface = Shadow.extract(holder.mSurface);
        Field canvas = surface.getClass().getDeclaredField("canvas");
        canvas.setAccessible(true);
        return ((ShadowCanvas) Shadow.extract((Canvas) canvas.get(surface))).getDescription();
    }
}
