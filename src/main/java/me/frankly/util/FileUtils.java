/*
 * Static storage helpers. They resolve a folder named after the app on external storage, or in the
 * internal files directory when allowed, and create subfolders for saved videos, samples and
 * temporary videos. The two hidden subfolders also get a .nomedia marker. getOutputFile combines
 * those folders with a per-FileType name pattern. Other methods copy files through channels, save
 * bitmaps as JPEG, delete recursively, report sizes in megabytes, read assets and manage
 * app-private files. Failures are mostly caught and turned into a null, false or -1 result or a
 * log line rather than thrown.
 */
package me.frankly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import me.frankly.R;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * MEDIA_MOUNTED means external storage is present with read and write access.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * With externalFilesMandatory true, unmounted external storage gives null; with false, the
     * path falls back under the internal files directory. Example: app name "App" with storage
     * mounted gives external root + "/App/". mkdirs is called every time and its result is
     * ignored, so an existing folder is fine.
     */
    public static File getFranklyDir(Context context, boolean externalFilesMandatory) {
        String franklyDirPath = File.separator + context.getString(R.string.app_name) + File.separator;
        File franklyDir = null;
        if (FileUtils.isExternalStorageMounted()) {
            franklyDir = new File(Environment.getExternalStorageDirectory() + franklyDirPath);
        } else if (!externalFilesMandatory) {
            franklyDir = new File(context.getFilesDir() + franklyDirPath);
        }
        if (franklyDir != null) {
            franklyDir.mkdirs();
        } else {
            Log.e(TAG, "getFranklyDir(): " + externalFilesMandatory);
        }
        return franklyDir;
    }

    public static File getVideosDir(Context context) {
        File franklyDir = getFranklyDir(context, true);
        if (franklyDir == null) {
            return null;
        }
        // Visible subfolder of the app folder, used for VIDEO_SAVE output; external storage is
        // required.
        String franklyDirectoryPath = franklyDir.getAbsolutePath()
                + File.separator + "FranklyMe Videos" + File.separator;

        File franklyDirectory = new File(franklyDirectoryPath);
        if (!franklyDirectory.exists()) {
            franklyDirectory.mkdirs();
        }
        return franklyDirectory;
    }

    public static File getSamplesDir(Context context) {
        File franklyDir = getFranklyDir(context, true);
        if (franklyDir == null) {
            return null;
        }
        String franklyDirectoryPath = franklyDir.getAbsolutePath()
                + File.separator + ".samples" + File.separator;

        File franklyDirectory = new File(franklyDirectoryPath);
        if (!franklyDirectory.exists()) {
            franklyDirectory.mkdirs();
        }

        // A .nomedia file tells media scanners to skip this folder; a failure to create it is only
        // printed, and the folder is still returned.
        File noMediaDir = new File(franklyDirectory + "/.nomedia");
        if (!noMediaDir.exists()) {
            try {
                noMediaDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return franklyDirectory;
    }

    public static File getTempVideosDir(Context context) {
        File franklyDir = getFranklyDir(context, true);
        if (franklyDir == null) {
            return null;
        }
        String franklyDirectoryPath = franklyDir.getAbsolutePath()
                + File.separator + ".videos_temp" + File.separator;

        File franklyDirectory = new File(franklyDirectoryPath);
        if (!franklyDirectory.exists()) {
            franklyDirectory.mkdirs();
        }

        // Same hidden-folder setup as the samples folder, for intermediate video files.
        File noMediaDir = new File(franklyDirectory + "/.nomedia");
        if (!noMediaDir.exists()) {
            try {
                noMediaDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return franklyDirectory;
    }

    public static File getOutputFile(Context context, FileType fileType, String username) {
        File directory = null;
        File outputFile = null;
        // PROFILE_IMAGE may fall back to internal storage, AUDIO_MP3 goes to samples and
        // VIDEO_SAVE goes to the visible videos folder. Every other type goes to the temporary
        // folder, and each of these needs external storage.
        if (fileType == FileType.PROFILE_IMAGE) {
            directory = getFranklyDir(context, false);
        } else if (fileType == FileType.AUDIO_MP3) {
            directory = getSamplesDir(context);
        } else if (fileType == FileType.VIDEO_SAVE) {
            directory = getVideosDir(context);
        } else {
            directory = getTempVideosDir(context);
        }

        if (directory == null)
            return null;

        String fileName;

        // Most names append the current millisecond time to keep them unique. Example:
        // VIDEO_SEGMENT for user "bob" at 1000 ms gives "vid_bob1000.mp4". VIDEO_INTRO and
        // VIDEO_SAVE have no timestamp, so the same username maps to the same path each time.
        // VIDEO_POST has neither a timestamp nor an extension. PROFILE_IMAGE reaches the default
        // and gets an img_ .jpg name.
        switch (fileType) {

            case VIDEO_THUMBNAIL:
                fileName = "img_" + username + System.currentTimeMillis() + ".jpg";
                break;
            case VIDEO_SEGMENT:
                fileName = "vid_" + username + System.currentTimeMillis() + ".mp4";
                break;
            case VIDEO_COMPRESSED:
                fileName = "vid_compressed_" + username + System.currentTimeMillis() + ".mp4";
                break;
            case VIDEO_FINAL:
                fileName = "vid_final_" + username + System.currentTimeMillis() + ".mp4";
                break;
            case VIDEO_EXTRACTED_AUDIO:
                fileName = "aud_" + username + System.currentTimeMillis() + ".aac";
                break;
            case VIDEO_POST:
                fileName = "vid_post_" + username;
                break;
            case VIDEO_INTRO:
                fileName = "vid_intro_" + username + ".mp4";
                break;
            case AUDIO_MP3:
                fileName = "aud_" + username + System.currentTimeMillis() + ".mp3";
                break;
            case VIDEO_SAVE:
                fileName = username + ".mp4";
                break;
            default:
                fileName = "img_" + username + System.currentTimeMillis() + ".jpg";
                break;
        }

        String filePath = directory.getPath() + File.separator + fileName;
        outputFile = new File(filePath);
        return outputFile;
    }

    /**
     * Creates or truncates the output file and copies the whole input in one channel transfer.
     * Errors are only printed, so callers get no signal of failure.
     */
    public static void copyFile(String inputPath, String outputPath) {

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel fileIn = null;
        FileChannel fileOut = null;
        try {
            inputStream = new FileInputStream(inputPath);
            outputStream = new FileOutputStream(outputPath);
            fileOut = outputStream.getChannel();
            fileIn = inputStream.getChannel();
            fileIn.transferTo(0, fileIn.size(), fileOut);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams and their channels are all closed; closeQuietly absorbs any second close of
            // the same underlying file.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }
    }

    /**
     * Accepts null and swallows any exception thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {

        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes at JPEG quality 100. The result is true once compress and flush finish without
     * throwing.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String optimalFilePath) {

        boolean success = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(optimalFilePath);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }

        return success;
    }

    /* To delete a non-empty directory, need to recursively delete */
    public static boolean deleteRecursively(String filePath) {

        // Children are deleted first because File.delete fails on a non-empty directory. The
        // result starts true and is ANDed with each child's result and the final delete. A null or
        // empty path returns false at once, and a null listing skips the children.
        boolean deleteSuccess = true;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file.isDirectory()) {
                String[] files = file.list();
                if (files != null) {
                    for (String child : files) {
                        boolean success = deleteRecursively(filePath + File.separator + child);
                        deleteSuccess &= success;
                    }
                }
            }
            boolean fileDeleteSuccess = file.delete();
            deleteSuccess &= fileDeleteSuccess;
        } else {
            deleteSuccess = false;
        }
        return deleteSuccess;
    }

    // Returns -1 if file does not exist
    public static double getFileSizeMb(String filePath) {

        double length = 0;

        // A null or empty path returns 0, not -1; only a directory or a missing file gives -1.
        if (TextUtils.isEmpty(filePath)) {
            return length;
        }

        File file = new File(filePath);
        if (file.isDirectory() || (!file.exists())) {
            length = -1;
        } else {
            length = file.length();
            if (length != 0) {
                // Divides by 2^20 bytes per megabyte. Example: 3,145,728 bytes gives 3.0.
                length = length / 1_048_576d;
            }
        }
        return length;
    }

    public static String readAssetFile(Context context, String assetFilePath) {
        String s = null;
        try {
            // Returns null when the asset cannot be opened or read; only the path is logged.
            InputStream inputStream = context.getAssets().open(assetFilePath);
            s = StreamUtils.readStreamToString(inputStream);
        } catch (Exception e) {
            Log.e(TAG, "readAssetFile(): " + assetFilePath);
        }
        return s;
    }

    public static void writeAppPrivateFile(Context context, String fileName, String data) {
        OutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name; the text is encoded with the
            // platform default charset.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, "createAppPrivateFile() " + fileName, e);
        } finally {
            closeQuietly(outputStream);
        }
    }

    public static String readAppPrivateFile(Context context, String fileName) {

        String s = null;
        InputStream inputStream = null;
        try {
            // Returns null when the file is missing or unreadable.
            inputStream = context.openFileInput(fileName);
            s = StreamUtils.readStreamToString(inputStream);
        } catch (Exception e) {
            Log.e(TAG, "readAppPrivateFile() " + fileName);
        } finally {
            closeQuietly(inputStream);
        }

        return s;
    }

    public static boolean hasAppPrivateFile(Context context, String fileName) {

        // Exact, case-sensitive name match over the app's private file list; an empty or null list
        // gives false.
        String[] list = context.fileList();
        if (list == null || list.length == 0) {
            return false;
        }
        for (String name : list) {
            if (name != null && name.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean deleteAppPrivateFile(Context context, String fileName) {

        File directory = context.getFilesDir();
        // Resolves the name inside the internal files directory; delete returns false when the
        // file does not exist.
        File file = new File(directory, fileName);
        return file.delete();
    }
}
