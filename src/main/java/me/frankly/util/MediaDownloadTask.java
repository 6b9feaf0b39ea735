/*
 * AsyncTask that downloads the media of an AudioVideoContainer into the samples folder while a
 * progress dialog is up. onPreExecute shows the dialog, passes it to onDialogReady and attaches
 * the back-key cancel listener. doInBackground picks the URL by downloadType and streams it to
 * disk, also fetching the karaoke voice track for type 1. onPostExecute checks that the expected
 * files exist and calls onDownloadSuccess or onDownloadError. onCancelled deletes partial files
 * instead. Failures go to Analytics through trackFailure.
 */
package me.frankly.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import me.frankly.R;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.UploadEventProperties;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.fragment.RecordingFragment;

public abstract class MediaDownloadTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = MediaDownloadTask.class.getSimpleName();
    /**
     * ProgressTicker shows these in order for downloadType 2, and revDubMessages for type 3; once
     * an array runs out, the last message stays.
     */
    static final String[] dubMessages = new String[]{
        "Feel the scene",
        "Get in the mood",
        "Ignore the dialogue",
        "There's  better one",
        "in your head",
        "Unleash awesomeness",
        "Go crazy",
        "Make the scene yours"
    };
    static final String[] revDubMessages = new String[]{
        "You're awesome, ya know?",
        "Prepping our systems",
        "For your melodious voice",
        "Calling the spot boy",
        "He's getting you juice",
        "Waiting for final touches",
        "You look great",
        "Switching on the mics",
        "Getting the extras",
        "Framing you up",
        "Can't wait to hear you",
        "Fantastic!",
    };

    private Fragment fragment;
    private AudioVideoContainer container;
    private BaseActivity activity;
    /**
     * Set in doInBackground and read on the UI thread by onPostExecute and onCancelled; voicePath
     * stays null unless a type 1 video download succeeded.
     */
    private String localPath, voicePath;
    /**
     * Package-private so ProgressTicker and CancelKeyListener can reach it; dismissProgress sets
     * it to null, which stops the ticker.
     */
    ProgressDialog progressDialog;
    int downloadType;
    /**
     * First a rough estimate from available(), then replaced by the real size once the write ends;
     * trackFailure reports whichever value it holds at that moment.
     */
    private double fileSizeMb;
    /**
     * Index of the next rotating message; it is reset to 0 in showProgressDialog and advanced by
     * each tick.
     */
    int messageIndex;

    /**
     * Handler() binds to the looper of the thread that constructs the task, so ticks run on that
     * thread.
     */
    private Handler handler = new Handler();

    public MediaDownloadTask(BaseActivity activity, Fragment fragment, AudioVideoContainer container, int downloadType) {
        this.activity = activity;
        this.fragment = fragment;
        this.container = container;
        this.downloadType = downloadType;
    }

    /**
     * Each tick schedules the next one 2.5 s later; the chain ends when ProgressTicker finds the
     * host gone or the dialog missing or hidden.
     */
    final void scheduleMessageRotation() {
        handler.postDelayed(new ProgressTicker(this), 2500);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The order matters: the dialog must exist before it is handed to onDialogReady and before
        // the key listener is attached.
        showProgressDialog();
        onDialogReady(progressDialog);
        progressDialog.setOnKeyListener(new CancelKeyListener(this));
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (isCancelled()) {
            return null;
        }

        // Download media
        String mediaUrl = getMediaUrl(container, downloadType, false);
        // localPath is set before the download starts, so onCancelled can delete a partly written
        // file.
        localPath = getLocalPath(activity, container, downloadType, false);
        boolean videoDownloadSuccess = downloadFile(mediaUrl, localPath);

        // Download the karaoke voice track as well
        if (downloadType == 1 && videoDownloadSuccess && !isCancelled()) {
            voicePath = getLocalPath(activity, container, downloadType, true);
            downloadFile(container.getKaraoke_track().voice_url, voicePath);
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread in place of onPostExecute, so neither success nor error callbacks
        // fire after a cancel.
        super.onCancelled();

        // Delete partial downloads
        if (localPath != null) {
            FileUtils.deleteRecursively(localPath);
        }
        if (voicePath != null) {
            FileUtils.deleteRecursively(voicePath);
        }
        // Dismiss progress bar
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // When the hosting fragment is detached, the method returns without dismissing the dialog
        // or calling back.
        if (!isHostActive()) {
            return;
        }
        dismissProgress();

        // downloadFile deletes its output on every failure, so file existence is the success
        // test. Short-circuiting skips voicePath when the video is missing, because voicePath is
        // only set after a successful video download.
        boolean downloadSuccess = new File(localPath).exists() && (downloadType != 1 || new File(voicePath).exists());
        if (downloadSuccess) {
            onDownloadSuccess(localPath, voicePath);
        } else {
            onDownloadError(null);
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        // Under a RecordingFragment, type 2 gets the dub message and every other type the
        // reverse-dub message, and rotation starts. A PreviewActivity host gets the movie message,
        // and anything else the common one.
        if (fragment != null && fragment instanceof RecordingFragment) {
            String message = downloadType == 2
                    ? activity.getString(R.string.progress_download_dub)
                    : activity.getString(R.string.progress_download_rev_dub);
            progressDialog.setMessage(message);
            scheduleMessageRotation();
        } else if (activity instanceof PreviewActivity) {
            progressDialog.setMessage(activity.getString(R.string.progress_download_movie));
        } else {
            progressDialog.setMessage(activity.getString(R.string.progress_common));
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Reset after show(); the first tick is at least 2.5 s away, so it always reads the reset
        // value.
        messageIndex = 0;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Copies in 64 KiB chunks and checks for cancellation before each write, deleting the partial
     * file on cancel. The result is true only when a non-empty file was written; every failure
     * path deletes the output.
     */
    private boolean downloadFile(String fileUrl, String outputPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(fileUrl);
            is = url.openStream();
            fileSizeMb = is.available() / 1_048_576d;

            os = new FileOutputStream(outputPath);
            byte[] b = new byte[65536];
            int length;
            while ((length = is.read(b)) != -1) {
                if (isCancelled()) {
                    FileUtils.deleteRecursively(outputPath);
                    return false;
                }
                os.write(b, 0, length);
            }
            os.flush();
            // getFileSizeMb gives exactly 0 for a zero-length file, which is what the empty-file
            // check below relies on.
            fileSizeMb = FileUtils.getFileSizeMb(outputPath);
            if (fileSizeMb == 0) {
                // Roll back if download results in an empty file
                FileUtils.deleteRecursively(outputPath);
                trackFailure("Media download failed", fileUrl, null, "File size is 0");
                return false;
            }
            return true;

        } catch (final Throwable t) {
            // Any Throwable, including errors, deletes the output, is logged and is reported with
            // its class name and message.
            FileUtils.deleteRecursively(outputPath);
            Log.e(TAG, "downloadFile()", t);
            trackFailure("Media download failed", fileUrl, t.getClass().getSimpleName(), t.getMessage());
            return false;
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(os);
        }
    }

    final boolean isHostActive() {
        // A task with no fragment counts as always active.
        return this.fragment == null || this.fragment.isAdded();
    }

    public static String getMediaUrl(AudioVideoContainer container, int downloadType, boolean getVoiceTrack) {
        String muxedUrl = null;
        // A music library track takes priority over downloadType, and its processed URL is
        // preferred unless null or empty. Otherwise type 2 uses the AAC URL, type 1 the karaoke
        // video or voice URL, and type 3 the medium video falling back to the full video URL. Any
        // other type gives null.
        if (container.getMusic_library_track() != null) {
            muxedUrl = container.getMusic_library_track().getProcessed_audio_url();
            if (muxedUrl == null || muxedUrl.length() == 0) {
                muxedUrl = container.getMusic_library_track().getAudio_url();
            }
        } else if (downloadType == 2) {
            muxedUrl = container.getAudio_track().aac_url;
        } else if (downloadType == 1) {
            if (getVoiceTrack) {
                muxedUrl = container.getKaraoke_track().voice_url;
            } else {
                muxedUrl = container.getKaraoke_track().url;
            }
        } else if (downloadType == 3) {
            muxedUrl = container.getReverse_dubsmash_track().getVideo_medium();
            if (muxedUrl == null) {
                muxedUrl = container.getReverse_dubsmash_track().getVideo_url();
            }
        }
        return muxedUrl;
    }

    public static String getLocalPath(Context context, AudioVideoContainer container, int downloadType, boolean getVoiceTrack) {
        // The name from UrlUtils.getSlashSuffix is appended directly to the samples folder path
        // with no separator added here. The same container and type always map to the same local
        // file.
        String srcUrl = getMediaUrl(container, downloadType, getVoiceTrack);
        String fileName = UrlUtils.getSlashSuffix(srcUrl);
        File samplesDir = FileUtils.getSamplesDir(context);
        return samplesDir.getAbsolutePath() + fileName;
    }

    void trackFailure(String errorTitle, String mediaUrl, String entityError, String errorMsg) {

        // Called both from the background thread during downloads and from the UI thread by
        // CancelKeyListener.
        UploadEventProperties p = new UploadEventProperties();
        p.media_id = container.getId();
        p.entity_link = mediaUrl;
        p.file_size_original = fileSizeMb;
        p.entity_error = entityError;
        p.error_message = errorMsg;
        p.enhancement_type = Analytics.getVideoTypeName(downloadType);
        Analytics.sendEvent(activity, errorTitle, p);
    }

    /**
     * Called on the UI thread after the dialog is shown and before the back-key listener is
     * attached.
     */
    public abstract void onDialogReady(ProgressDialog progressDialog);

    public abstract void onDownloadSuccess(String videoPath, String dubPath);

    public abstract void onDownloadError(Throwable error);
}
