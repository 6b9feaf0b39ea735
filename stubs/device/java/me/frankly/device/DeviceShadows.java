/*
 * Stand-in for the media and window parts of a phone that Robolectric leaves out (the device, not app
 * code): a camera whose recorder writes a real clip (the backend replacement's scene, with video and
 * sound), a metadata reader that knows an MP4 file's size, rotation, length and gives a frame, an
 * audio-effects engine, a media scanner that completes its scans, pop-up windows (drop-downs,
 * pop-up menus) that are really put on screen, and a web view that loads its pages. Registered in DeviceSession's @Config.
 */
package me.frankly.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public final class DeviceShadows {

    private DeviceShadows() {
    }

    /** What the camera sees: the backend replacement's scene clip (video and sound). */
    static final File SCENE = new File("stubs/server/media/scene.mp4");

    /** The recorder: on stop, the clip it recorded is where the app asked it to write. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.copy(SCENE.toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new RuntimeException("stop failed.", e);   // as the platform's recorder reports it
            }
        }
    }

    /** The metadata reader: an MP4 file's video size, rotation, length and bit rate, and a frame. */
    @Implements(MediaMetadataRetriever.class)
    public static class MetadataReader extends ShadowMediaMetadataRetriever {

        private int[] frameSize;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            frameSize = describe(path);
            super.setDataSource(path);
        }

        @Override
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            if (frame != null || frameSize == null) {
                return frame;
            }
            frame = Bitmap.createBitmap(frameSize[0], frameSize[1], Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            return frame;
        }

        /** Registers what the file's boxes say; the video's size, or null when it has no video. */
        private static int[] describe(String path) {
            File file = new File(path);
            if (!DeviceHardware.isMp4(file)) {
                return null;
            }
            int[] size = null;
            try (IsoFile iso = new IsoFile(file.getPath())) {
                MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                long millis = header.getDuration() * 1000 / header.getTimescale();
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                        String.valueOf(millis == 0 ? 0 : file.length() * 8000 / millis));
                for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                    String kind = track.getMediaBox().getHandlerBox().getHandlerType();
                    if ("soun".equals(kind)) {
                        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                    } else if ("vide".equals(kind)) {
                        TrackHeaderBox tkhd = track.getTrackHeaderBox();
                        size = new int[] {(int) tkhd.getWidth(), (int) tkhd.getHeight()};
                        Matrix m = tkhd.getMatrix();
                        int rotation = m.equals(Matrix.ROTATE_90) ? 90 : m.equals(Matrix.ROTATE_180) ? 180
                                : m.equals(Matrix.ROTATE_270) ? 270 : 0;
                        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(size[0]));
                        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size[1]));
                        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
                    }
                }
            } catch (IOException | RuntimeException e) {
                return null;
            }
            return size;
        }
    }

    /** The audio-effects engine: the capture sizes and rate a phone's visualizer offers. */
    @Implements(Visualizer.class)
    public static class AudioEffects extends ShadowVisualizer {

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /** The media scanner: each scanned file gets a content Uri, handed to the caller's listener. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner extends ShadowMediaScannerConnection {

        private static final AtomicLong scanned = new AtomicLong();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.incrementAndGet());
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
                }
            }
        }
    }

    /** A pop-up window is put on screen (Robolectric only records it). */
    @Implements(PopupWindow.class)
    public static class PopUp extends ShadowPopupWindow {

        @RealObject
        private PopupWindow popup;

        @Override
        @Implementation
        protected void invokePopup(WindowManager.LayoutParams params) {
            super.invokePopup(params);
            reflector(PopupWindowReflector.class, popup).invokePopup(params);
        }
    }

    /** A drop-down list (a Spinner's, a pop-up menu's) is shown (Robolectric only records it). */
    @Implements(ListPopupWindow.class)
    public static class DropDown extends ShadowListPopupWindow {

        @RealObject
        private ListPopupWindow list;

        @Override
        @Implementation
        protected void show() {
            super.show();
            reflector(ListPopupWindowReflector.class, list).show();
        }
    }

    /** The web view: fetches the page over the network as a browser engine would, keeping its text. */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {

        @RealObject
        private WebView web;
        private volatile String text = "";

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url == null) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(web, url, null);
                }
            });
            new Thread(() -> {
                String page;
                try (InputStream in = new URL(url).openStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                            .replaceAll("(?is)<(script|style).*?</\\1>|<[^>]*>", " ").replace("&amp;", "&")
                            .replace("&lt;", "<").replace("&gt;", ">").replaceAll("\\s+", " ").trim();
                } catch (IOException e) {
                    page = "Web page not available (" + e + ")";
                }
                String loaded = page;
                main.post(() -> {
                    text = loaded;
                    if (getWebViewClient() != null) {
                        getWebViewClient().onPageFinished(web, url);
                    }
                });
            }).start();
        }

        /** The text of the page the view shows. */
        static String text(WebView view) {
            return ((Web) Shadow.extract(view)).text;
        }
    }

    @ForType(PopupWindow.class)
    interface PopupWindowReflector {
        @Direct
        void invokePopup(WindowManager.LayoutParams params);
    }

    @ForType(ListPopupWindow.class)
    interface ListPopupWindowReflector {
        @Direct
        void show();
    }
}
