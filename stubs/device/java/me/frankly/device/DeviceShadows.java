/*
 * Stand-in for the media and window parts of a phone that Robolectric leaves out (the device, not app
 * code): a camera whose recorder writes a real clip (the backend replacement's scene, cut by FFmpeg to
 * the take's length and sources), a metadata reader that knows an MP4 file's size, rotation, length
 * and gives a frame, a media extractor that reads a file's tracks and sound through FFmpeg, an
 * audio-effects engine, a media scanner that completes its scans, a download manager that downloads,
 * pop-up windows (drop-downs, pop-up menus) that are really put on screen, a web view that loads its
 * pages and shows their text, and a phone's time and main thread: a clock that only the device moves
 * (a worker thread's sleep waits for it), a main thread that handles what other threads post to it at
 * once, and a display that draws the invalidated windows. Registered in DeviceSession's @Config.
 */
package me.frankly.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.example.LibFFMpeg;
import com.googlecode.mp4parser.util.Matrix;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.ffmpeg.ffprobe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public final class DeviceShadows {

    private DeviceShadows() {
    }

    /** What the camera sees: the backend replacement's scene clip (video and sound). */
    static final File SCENE = new File("stubs/server/media/scene.mp4");

    /**
     * The recorder: on stop, the take is where the app asked it to write: the scene (looped) for as
     * long as it recorded on the app's clock, with only the sources the app set (sound alone when it
     * set only the microphone).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {

        /** Whether the app set each source (the shadow can't tell an unset one from the default). */
        private boolean audio;
        private boolean video;
        private long startedAt;

        @Override
        @Implementation
        protected void setAudioSource(int source) {
            super.setAudioSource(source);
            audio = true;
        }

        @Override
        @Implementation
        protected void setVideoSource(int source) {
            super.setVideoSource(source);
            video = true;
        }

        @Override
        @Implementation
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void reset() {
            super.reset();
            audio = false;
            video = false;
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            String seconds = String.format(Locale.ROOT, "%.3f", (SystemClock.uptimeMillis() - startedAt) / 1000.0);
            List<String> args = new ArrayList<>(Arrays.asList("-stream_loop", "-1", "-i", SCENE.getPath(), "-t",
                    seconds));
            if (!video) {
                args.add("-vn");
            }
            if (!audio) {
                args.add("-an");
            }
            args.addAll(Arrays.asList("-c", "copy", "-f", "mp4", getOutputPath()));
            try {
                LibFFMpeg.run(ffmpeg.class, args.toArray(new String[0]));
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

    /**
     * The media extractor: a local file's tracks as FFmpeg reads them (mime, sample rate and channels
     * or size, length); an audio track's samples are its sound decoded by FFmpeg to 16-bit PCM, which
     * the track's decoder (MediaCodec) hands on as it is, as a phone's decoder hands on what it decoded.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {

        @Override
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            if (getTrackCount() > 0 || !new File(path).isFile()) {
                return;
            }
            try {
                for (String line : LibFFMpeg.run(ffprobe.class, "-show_entries", "stream=index,codec_type,codec_name,"
                        + "sample_rate,channels,width,height,duration", "-of", "compact", path).split("\n")) {
                    Properties stream = new Properties();
                    stream.load(new StringReader(line.replace('|', '\n')));
                    String type = stream.getProperty("codec_type");
                    String codec = stream.getProperty("codec_name", "");
                    String mime = MIMES.getOrDefault(codec, type + "/" + (codec.startsWith("pcm_") ? "raw" : codec));
                    MediaFormat format;
                    byte[] samples = new byte[0];
                    if ("audio".equals(type)) {
                        format = MediaFormat.createAudioFormat(mime, Integer.parseInt(stream.getProperty("sample_rate")),
                                Integer.parseInt(stream.getProperty("channels")));
                        File pcm = File.createTempFile("track", ".pcm");
                        try {
                            LibFFMpeg.run(ffmpeg.class, "-i", path, "-map", "0:" + stream.getProperty("index"), "-f",
                                    "s16le", pcm.getPath());
                            samples = Files.readAllBytes(pcm.toPath());
                        } finally {
                            pcm.delete();
                        }
                        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                                (in, out) -> out.put(in)));
                    } else if ("video".equals(type)) {
                        format = MediaFormat.createVideoFormat(mime, Integer.parseInt(stream.getProperty("width")),
                                Integer.parseInt(stream.getProperty("height")));
                    } else {
                        continue;
                    }
                    if (stream.getProperty("duration", "N/A").matches("[\\d.]+")) {
                        format.setLong(MediaFormat.KEY_DURATION,
                                (long) (Double.parseDouble(stream.getProperty("duration")) * 1_000_000));
                    }
                    addTrack(DataSource.toDataSource(path), format, samples);
                }
            } catch (IOException | RuntimeException e) {
                return;   // a file FFmpeg can't read has no tracks
            }
            super.setDataSource(path);
        }
    }

    /** The platform's mime types of FFmpeg's codecs, where they differ from "<type>/<codec>". */
    private static final Map<String, String> MIMES = Map.of("mp3", "audio/mpeg", "aac", "audio/mp4a-latm",
            "h264", "video/avc", "hevc", "video/hevc", "mpeg4", "video/mp4v-es", "amr_nb", "audio/3gpp");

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

    /**
     * The media scanner: each scanned file goes into the media store (DeviceHardware), and its content
     * Uri there is handed to the caller's listener.
     */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner extends ShadowMediaScannerConnection {

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                Uri uri = DeviceHardware.scan(new File(path));
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
                }
            }
        }
    }

    /**
     * The system's download manager: each request is fetched from its URL to its destination, then its
     * status (successful or failed) is set and ACTION_DOWNLOAD_COMPLETE broadcast, as the downloads
     * provider does.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {

        @Override
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            ShadowRequest shadow = Shadow.extract(request);
            shadow.setStatus(DownloadManager.STATUS_RUNNING);
            Context app = RuntimeEnvironment.getApplication();
            new Thread(() -> {
                long size = -1;
                try {
                    size = fetch(shadow.getUri().toString(), new File(shadow.getDestination().getPath()));
                } catch (IOException | RuntimeException e) {
                    System.out.println("(download " + id + " failed: " + e + ")");
                }
                long fetched = size;
                new Handler(Looper.getMainLooper()).post(() -> {
                    shadow.setStatus(fetched < 0 ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
                    shadow.setTotalSize(fetched);
                    shadow.setBytesSoFar(Math.max(fetched, 0));
                    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                });
            }, "download " + id).start();
            return id;
        }
    }

    /** Fetches the URL's content to the file, as the downloads provider does; answers its size. */
    static long fetch(String url, File to) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            to.getParentFile().mkdirs();
            return Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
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
                    web.setWillNotDraw(false);   // a ViewGroup draws nothing of its own unless told
                    web.invalidate();
                    if (getWebViewClient() != null) {
                        getWebViewClient().onPageFinished(web, url);
                    }
                });
            }).start();
        }

        /** The view takes the size its parent offers, and its place, as a browser engine's view does. */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            reflector(ViewReflector.class, web).setMeasuredDimension(View.getDefaultSize(0, widthSpec),
                    View.getDefaultSize(0, heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewReflector.class, web).setFrame(left, top, right, bottom);
        }

        /** The page's text, drawn in lines across the view. */
        @Implementation
        protected void onDraw(Canvas canvas) {
            float dp = web.getResources().getDisplayMetrics().density;
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(16 * dp);
            canvas.save();
            canvas.translate(8 * dp, 8 * dp - web.getScrollY());
            StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, web.getWidth() - (int) (16 * dp)))
                    .build().draw(canvas);
            canvas.restore();
        }

        /** The text of the page the view shows. */
        static String text(WebView view) {
            return ((Web) Shadow.extract(view)).text;
        }
    }

    /**
     * A phone's frames and view animations: the display draws a frame each 16 ms of the app's clock
     * (a redraw no longer moves the clock), and view animations run in the windows' drawing, so they
     * end and their views hear of it (see redraw).
     */
    static void installTime() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * The display: draws each window that was invalidated (or in which a view animation runs) at the
     * app's time, as a phone's frames do (Robolectric draws no window by itself): a pager's or
     * scroller's scroll goes on in its drawing (computeScroll).
     */
    static void redraw(List<View> windows) {
        for (View window : windows) {
            if (window.getWidth() > 0 && window.getHeight() > 0 && (window.isDirty() || animating(window))) {
                Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
                if (attachInfo != null) {
                    ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                }
                Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(frame));
                frame.recycle();
            }
        }
    }

    private static boolean animating(View view) {
        if (view.getAnimation() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (animating(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The clock: only the main thread moves it (the device, as it lets time pass, and the app's own
     * sleeps there). Another thread's sleep waits until the clock has passed that long, as on a
     * phone, unless the main thread is held up (waiting for it), when it moves the clock itself.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class Clock extends ShadowPausedSystemClock {

        @Implementation
        protected static void sleep(long millis) {
            Thread main = Looper.getMainLooper().getThread();
            long until = SystemClock.uptimeMillis() + millis;
            boolean interrupted = false;
            int held = 0;
            while (Thread.currentThread() != main && SystemClock.uptimeMillis() < until && held < 100) {
                held = heldUp(main) ? held + 1 : 0;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    interrupted = true;   // as the platform's sleep: it sleeps on, and the interrupt stays set
                }
            }
            long left = until - SystemClock.uptimeMillis();
            if (left > 0) {
                ShadowPausedSystemClock.sleep(left);
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Whether the main thread waits for something other than the device's clock or input. */
    static boolean heldUp(Thread main) {
        Thread.State state = main.getState();
        return state == Thread.State.BLOCKED || state == Thread.State.WAITING;
    }

    /**
     * The main thread's queue: what another thread posts there for now is handled before that thread
     * goes on (while the device runs the main thread, see serve), as a phone's main thread, always
     * running, handles it at once; the poster goes on early when the main thread is held up.
     */
    @Implements(value = MessageQueue.class, isInAndroidSdk = false)
    public static class MainQueue extends ShadowPausedMessageQueue {

        private static final Object LOCK = new Object();
        /** Whether another thread posted (or waits for) something the main thread has not looked at. */
        private static boolean fresh;
        /** Whether the main thread waits in serve, having handled everything posted so far. */
        private static boolean waiting;

        @RealObject
        private MessageQueue queue;

        @Override
        @Implementation
        protected boolean enqueueMessage(Message message, long when) {
            boolean queued = super.enqueueMessage(message, when);
            Looper main = Looper.getMainLooper();
            if (queued && queue == main.getQueue() && !main.isCurrentThread() && when <= SystemClock.uptimeMillis()) {
                awaitHandled();
            }
            return queued;
        }

        /**
         * Waits (on a thread other than the main one) until the main thread has handled what is
         * posted to it for now, unless the main thread is held up (for a lock this thread may hold).
         */
        static void awaitHandled() {
            Thread main = Looper.getMainLooper().getThread();
            synchronized (LOCK) {
                fresh = true;
                LOCK.notifyAll();
            }
            for (int i = 0; i < 1000 && Thread.currentThread() != main && !heldUp(main); i++) {
                synchronized (LOCK) {
                    if (waiting && !fresh) {
                        return;
                    }
                    try {
                        LOCK.wait(2);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        /**
         * Lets this much real time pass on the main thread (not on the app's clock), handling at once
         * what other threads post for now.
         */
        public static void serve(long millis) throws InterruptedException {
            long end = System.nanoTime() + millis * 1_000_000;
            while (true) {
                synchronized (LOCK) {
                    if (!fresh) {
                        long left = (end - System.nanoTime()) / 1_000_000;
                        if (left <= 0) {
                            return;
                        }
                        waiting = true;
                        LOCK.notifyAll();
                        LOCK.wait(left);
                        waiting = false;
                    }
                    if (!fresh) {
                        continue;
                    }
                    fresh = false;
                }
                org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * The support library's local broadcasts: one sent from another thread is delivered on the main
     * thread before the sender goes on (it posts while holding the receivers' lock, which the main
     * thread needs to deliver, so the wait comes after the send).
     */
    @Implements(className = "android.support.v4.content.LocalBroadcastManager", isInAndroidSdk = false)
    public static class LocalBroadcasts {

        @RealObject
        private Object manager;

        @Implementation
        public boolean sendBroadcast(Intent intent) {
            boolean sent = reflector(LocalBroadcastsReflector.class, manager).sendBroadcast(intent);
            MainQueue.awaitHandled();
            return sent;
        }
    }

    @ForType(className = "android.support.v4.content.LocalBroadcastManager")
    interface LocalBroadcastsReflector {
        @Direct
        boolean sendBroadcast(Intent intent);
    }

    @ForType(View.class)
    interface ViewReflector {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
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
