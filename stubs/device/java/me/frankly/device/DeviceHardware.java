/*
 * Stand-in for the device's hardware under Robolectric: a back and a front camera with 720p
 * recording profiles, network location, mounted shared storage, a display that gives each
 * TextureView on screen its surface (Robolectric has no GPU to do it), and a media player that
 * knows a local MP4 file's length and plays any other source as a 10 s clip (Robolectric has no
 * codec). Used by the device (DeviceSession) and by tests.
 */
package me.frankly.device;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public final class DeviceHardware {

    private DeviceHardware() {
    }

    public static void install() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_NETWORK, true);
        // the phone's shared storage (where the recorder writes its segments) is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            for (int quality : new int[] {CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_720P}) {
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(30, quality,
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 3000000, 30, 1280, 720,
                        MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File(ReflectionHelpers.<String>getField(source, "dataSource"));
            try (IsoFile iso = new IsoFile(file.getPath())) {
                MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                return new ShadowMediaPlayer.MediaInfo((int) (header.getDuration() * 1000 / header.getTimescale()), 0);
            } catch (Exception | LinkageError e) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Display());
    }

    /** Gives every TextureView that comes on screen a surface, as the display's compositor does. */
    private static final class Display implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            View decor = activity.getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> giveSurfaces(decor));
            giveSurfaces(decor);
        }

        private static void giveSurfaces(View view) {
            if (view instanceof TextureView && !((TextureView) view).isAvailable()
                    && ((TextureView) view).getSurfaceTextureListener() != null && view.isAttachedToWindow()) {
                TextureView texture = (TextureView) view;
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(),
                        texture.getHeight());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    giveSurfaces(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
