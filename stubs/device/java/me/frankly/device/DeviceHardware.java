/*
 * Stand-in for the device's hardware under Robolectric: a back and a front camera with 720p
 * recording profiles, network location, mounted shared storage, a display that gives each
 * TextureView and SurfaceView on screen its surface (Robolectric has no GPU to do it), other apps (a
 * share target, a browser and a file picker, installApps), and a media player that
 * knows a media file's length (MP4 from its boxes, others as FFmpeg reads them; an http(s) source
 * fetched first, as the download manager fetches; an asset:/// one read from the app) and plays it that long (Robolectric has no codec), a flash on the back camera, the system's
 * download provider, and the media store over shared storage (MediaStore's files, audio, images and
 * video, with each file's path in _data; put and scan add to it). Used by the device (DeviceSession)
 * and by tests.
 */
package me.frankly.device;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.example.LibFFMpeg;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import org.bytedeco.ffmpeg.ffmpeg;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;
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
        // the back camera has a flash (a torch while recording)
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            if (id == 0) {   // the camera keeps its parameters from one opening to the next
                Camera back = Camera.open(id);
                org.robolectric.Shadows.shadowOf(back.getParameters())
                        .setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
                back.release();
            }
            for (int quality : new int[] {CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_720P}) {
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(30, quality,
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 3000000, 30, 1280, 720,
                        MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.<String>getField(source, "dataSource");
            if (path == null || !path.matches("https?:.*|asset:///.*"))
                return new ShadowMediaPlayer.MediaInfo(length(new File(path == null ? "" : path)), 0);
            try {   // a stream is fetched as the download manager fetches (an asset read from the app), and plays as long as it is
                File copy = File.createTempFile("stream", null);
                try {
                    if (!path.startsWith("asset:///"))
                        DeviceShadows.fetch(path, copy);
                    else try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(path.substring(9))) {
                        Files.copy(asset, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    return new ShadowMediaPlayer.MediaInfo(length(copy), 0);
                } finally {
                    copy.delete();
                }
            } catch (IOException e) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        // the system's download manager, whose enabled state BaseActivity.downloadVideo asks for
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(downloads);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Puts a copy of the file on shared storage (Music, Movies, Pictures or Download, by its type) and
     * scans it into the media store, as copying a file onto the phone does. Answers the copy.
     */
    static File put(File file) throws IOException {
        String mime = mimeType(file);
        String folder = mime == null ? Environment.DIRECTORY_DOWNLOADS : mime.startsWith("audio/")
                ? Environment.DIRECTORY_MUSIC : mime.startsWith("video/") ? Environment.DIRECTORY_MOVIES
                : mime.startsWith("image/") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
        File copy = new File(Environment.getExternalStoragePublicDirectory(folder), file.getName());
        copy.getParentFile().mkdirs();
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        scan(copy);
        return copy;
    }

    /** The file's row in the media store (added, or brought up to date): its Uri among all files. */
    static Uri scan(File file) {
        ContentValues values = new ContentValues();
        String mime = mimeType(file);
        String name = file.getName();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime == null ? 0 : mime.startsWith("image/") ? 1
                : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        if (mime != null && (mime.startsWith("audio/") || mime.startsWith("video/"))) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
                values.put(MediaStore.MediaColumns.DURATION, player.getDuration());
            } catch (IOException | RuntimeException e) {
                // a file the player can't read has no length in the store
            } finally {
                player.release();
            }
        }
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** The file a media-store Uri stands for, or null. */
    static String pathOf(Uri uri) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            return row != null && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * The phone's media store: one row a file on shared storage (_id, _data = its path, _display_name,
     * title, mime_type, media_type, _size, duration), queried with the app's own projection and
     * selection through content://media/external/file, .../audio/media, .../images/media and
     * .../video/media (each with /<id> for one file), whose files it opens.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private static final List<String> KINDS = Arrays.asList("file", "images", "audio", "video");
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                    + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                    + " duration INTEGER)");
            return true;
        }

        /** The rows the Uri names, narrowed by the caller's selection. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            List<String> path = uri.getPathSegments();
            int kind = path.size() > 1 ? KINDS.indexOf(path.get(1)) : -1;
            if (kind < 0) {
                return null;
            }
            if (kind > 0) {
                where.add("media_type = ?");
                values.add(String.valueOf(kind));   // MEDIA_TYPE_IMAGE 1, _AUDIO 2, _VIDEO 3
            }
            String id = kind == 0 ? (path.size() > 2 ? path.get(2) : null) : (path.size() > 3 ? path.get(3) : null);
            if (id != null) {
                where.add("_id = ?");
                values.add(id);
            }
            if (selection != null) {
                where.add("(" + selection + ")");
                values.addAll(Arrays.asList(args == null ? new String[0] : args));
            }
            return db.query("files", projection, where.isEmpty() ? null : String.join(" AND ", where),
                    values.toArray(new String[0]), null, null, sort);
        }

        /** A file already in the store keeps its row (and _id); its details are brought up to date. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (id < 0) {
                String[] data = {values.getAsString(MediaStore.MediaColumns.DATA)};
                db.update("files", values, "_data = ?", data);
                try (Cursor row = db.query("files", new String[] {"_id"}, "_data = ?", data, null, null, null)) {
                    row.moveToFirst();
                    id = row.getLong(0);
                }
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            if (!uri.getLastPathSegment().matches("\\d+")) {
                String kind = uri.getPathSegments().get(1);
                return kind.equals("file") ? null : "vnd.android.cursor.dir/" + kind.replaceAll("s$", "");
            }
            try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return row != null && row.moveToFirst() ? row.getString(0) : null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
                if (row == null || !row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }
    }

    /**
     * The display: from now on every TextureView that comes on screen gets its surface (the recording
     * and preview screens wait for it). Separate from install(): tests that hand a TextureView its
     * surface themselves do without it.
     */
    public static void installDisplay() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Display());
    }

    /**
     * Other apps on the phone: a share target (SEND text/plain and video/*), a browser (VIEW http,
     * https and market:), a file picker (GET_CONTENT and PICK of audio, video and images, and PICK from
     * the media store's collections, answered with the device's pick) and a mail app (SEND
     * message/rfc822). What the app hands them is printed by the device (DeviceSession).
     */
    public static void installApps() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : new String[] {"http", "https", "market"}) {
            web.addDataScheme(scheme);
        }
        IntentFilter files = typed(new IntentFilter(Intent.ACTION_GET_CONTENT), "audio/*", "video/*", "image/*",
                "vnd.android.cursor.dir/audio", "vnd.android.cursor.dir/video", "vnd.android.cursor.dir/image");
        files.addAction(Intent.ACTION_PICK);
        installApp(new ComponentName("device.share", "device.share.ShareActivity"), "Share",
                typed(new IntentFilter(Intent.ACTION_SEND), "text/plain", "video/*"));
        installApp(new ComponentName("device.files", "device.files.PickActivity"), "Files", files);
        installApp(new ComponentName("device.browser", "device.browser.BrowserActivity"), "Browser", web);
        installApp(new ComponentName("device.mail", "device.mail.ComposeActivity"), "Mail",
                typed(new IntentFilter(Intent.ACTION_SEND), "message/rfc822"));
    }

    /** The filter, for these types of data, in the default category. */
    private static IntentFilter typed(IntentFilter filter, String... types) {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            for (String type : types) {
                filter.addDataType(type);
            }
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        return filter;
    }

    private static void installApp(ComponentName component, String label,
            IntentFilter filter) {
        ShadowPackageManager pm =
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = component.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(app);
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        pm.addIntentFilterForActivity(component, filter);
    }

    /** A media file's length in ms: an MP4's from its boxes, another's as FFmpeg reads it through (10 s where none is read). */
    private static int length(File file) {
        if (isMp4(file)) {   // the MP4 parser never ends on other files (a WAV's RIFF chunks)
            try (IsoFile iso = new IsoFile(file.getPath())) {
                MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                return (int) (header.getDuration() * 1000 / header.getTimescale());
            } catch (Exception | LinkageError e) {
                return 10000;
            }
        }
        try {
            String[] progress = LibFFMpeg.run(ffmpeg.class, "-i", file.getPath(), "-c", "copy", "-f", "null", "-", "-progress", "pipe:1")
                    .split("out_time_us=");
            return (int) (Long.parseLong(progress[progress.length - 1].split("\\s")[0]) / 1000);
        } catch (IOException | NumberFormatException e) {
            return 10000;
        }
    }

    /** Whether the file starts as an MP4 does (its first box is "ftyp"). */
    static boolean isMp4(File file) {
        byte[] head = new byte[8];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return in.read(head) == 8 && new String(head, 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("ftyp");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Gives every TextureView and SurfaceView that comes on screen a surface, as the display's
     * compositor does (a SurfaceView's callbacks each hear of it once).
     */
    private static final class Display implements Application.ActivityLifecycleCallbacks {

        private static final Set<SurfaceHolder.Callback> told =
                Collections.newSetFromMap(new WeakHashMap<>());

        @Override
        public void onActivityResumed(Activity activity) {
            View decor = activity.getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> giveSurfaces(decor));
            decor.getViewTreeObserver().addOnPreDrawListener(() -> {   // and at each frame, for a player set after the layout
                giveSurfaces(decor);
                return true;
            });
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
            } else if (view instanceof SurfaceView && view.isAttachedToWindow()) {
                ShadowSurfaceView.FakeSurfaceHolder holder =
                        org.robolectric.Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    if (told.add(callback)) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(),
                                view.getHeight());
                    }
                }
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
