/*
 * Runs a queued background job that takes the profile-video draft saved in AppPreferences, makes
 * sure a video file and a cover frame exist on disk, optionally compresses the video, uploads it
 * in resumable chunks through the tus client, then posts the resulting URL and cover timestamp to
 * the profile-update endpoint. The draft held in the profile field is shared state: most steps
 * change it and save it back to AppPreferences, which keeps the stored state and percentage in
 * step with what was last broadcast. Progress, errors and completion go out as local broadcasts on
 * one action with the same question id, and are mirrored as Analytics events.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.ApiManager;
import me.frankly.config.CrashReporter;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.PriviledgedUser;
import me.frankly.model.tracking.UploadEventProperties;
import me.frankly.model.video.VideoProcessing;
import me.frankly.tus.TusClient;
import me.frankly.tus.TusStore;
import me.frankly.tus.TusUpload;
import me.frankly.tus.TusUploadFile;
import me.frankly.util.AppHelper;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.UrlUtils;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.VideoCompressor;
import me.frankly.util.VideoUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileUploadingService extends IntentService {
    private static String logTag = ProfileUploadingService.class.getSimpleName();
    /**
     * Volatile so the polling loop in compressVideo sees the write that clears it; set true only
     * in compressVideo and cleared by broadcastUploadProgress, saveAndBroadcastError and
     * onUploadFinished.
     */
    private volatile boolean uploadInProgress;

    /**
     * Loaded in onHandleIntent; every private method below dereferences it, so none may run before
     * that load succeeds.
     */
    EditableProfileObject profile;
    /**
     * Built once per intent; saveAndBroadcastError writes error fields into this same object
     * before sending events.
     */
    UploadEventProperties eventProperties;


    public ProfileUploadingService() {
        super(ProfileUploadingService.class.getSimpleName());
    }

    /* Using TUS Upload for the purpose of resumed uploads */
    private void startResumableUpload() {
        TusClient client = null;
        TusUploadFile tusUploadFile = null;
        TusUpload upload = null;

        try {
            client = new TusClient();
            // The creation endpoint comes from preferences on every run, so it can change between
            // attempts.
            client.setUploadCreationUrl(new URL(AppPreferences.getUploadUrl()));
            // The "tus" preferences map file fingerprints to earlier uploads and outlive the
            // process, which is what makes resuming possible after a restart.
            SharedPreferences preferences = getSharedPreferences("tus", Context.MODE_PRIVATE);
            TusStore tusStore = new TusStore(preferences);
            client.enableResuming(new TusStore(preferences));

            tusUploadFile = new TusUploadFile(new File(profile.getProperVideoForUploading()));
            final double fileSize = tusUploadFile.getSize();
            // A non-null lookup means an earlier attempt on the same file was recorded, so
            // resuming is tried before creating a new upload.
            String previousUploadFingerprint = tusStore.get(tusUploadFile.getFingerprint());
            if (previousUploadFingerprint != null) {
                try {
                    //Try to resume previous upload.
                    upload = client.resumeUpload(tusUploadFile);
                    // The percent is derived from the server offset: 327680 bytes of a
                    // 1,000,000-byte file gives 32.768, truncated by the int cast to 32.
                    broadcastUploadProgress((float) (int) (upload.getOffset() / fileSize * 100.0));
                    Analytics.sendEvent(this, "Upload resumed", eventProperties);
                } catch (Exception e) {
                    Log.e(logTag, "startResumableUpload()", e);
                    CrashReporter.logException(e);
                    //Something went wrong. remove previous upload data.
                    client.removeFingerprint(tusUploadFile.getFingerprint());
                    profile.setPrecentUploaded(0);
                }
            }
            // Reached with null both when no fingerprint was stored and when resuming threw.
            if (upload == null) {
                upload = client.createUpload(tusUploadFile);
                broadcastUploadProgress(profile.getPrecentUploaded());
            }

            // Each call sends up to 65536 bytes; the loop runs until uploadChunk returns a
            // negative value. Because broadcastUploadProgress stores the percent on the profile,
            // the comparison is against the last value broadcast.
            while (upload.uploadChunk(64 * 1024) > -1) {
                int newPercent = (int) (upload.getOffset() / fileSize * 100.0);
                //update only if percent rises above previous.
                if (newPercent > profile.getPrecentUploaded())
                    broadcastUploadProgress((float) newPercent);
            }
            upload.finish();
            // Setting this URL is the success signal; uploadVideoMetadata checks it for null to
            // tell whether this method failed.
            profile.setUploadedVideoUrl(upload.getUploadUrl().toString());
        } catch (FileNotFoundException e) {
            Log.e(logTag, "startResumableUpload()", e);
            CrashReporter.logException(e);
            saveAndBroadcastError(1023, e, null);
        } catch (Exception e) {
            Log.e(logTag, "startResumableUpload()", e);
            CrashReporter.logException(e);
            // Offline failures get 1025, which arms NetworkChangeReceiver; any other failure while
            // connected gets 1022.
            if (ApiManager.isNetworkConnected(this))
                saveAndBroadcastError(1022, e, null);
            else
                saveAndBroadcastError(1025, e, null);
        } finally {
            // Null checks are needed because the failure may come before either object was built.
            if (tusUploadFile != null)
                FileUtils.closeQuietly(tusUploadFile.getInputStream());
            if (upload != null)
                FileUtils.closeQuietly(upload.getStream());
        }
    }

    final void uploadVideoMetadata() {
        String responseJson = null;
        int responseCode = 0;

        // Checking connectivity first sends an offline run straight to the 1025 path without
        // touching the upload.
        if (!ApiManager.isNetworkConnected(this)) {
            saveAndBroadcastError(1025, null, getString(R.string.no_internet));
            return;
        }
        // Video bytes are uploaded only when the draft holds no uploaded URL; otherwise only the
        // metadata POST below is repeated.
        if (profile.getUploadedVideoUrl() == null) {
            startResumableUpload();
            // Still null means startResumableUpload has already reported its error.
            if (profile.getUploadedVideoUrl() == null)
                return;
        }

        HttpClient httpClient = new DefaultHttpClient();
        try {
            // The multipart body carries only two string parts, the temporary video URL and the
            // cover timestamp; the file itself is already on the upload server.
            HttpPost request = new HttpPost(ApiEndpoints.basePath + "user/update_profile/" + AppPreferences.getUserId());
            request.addHeader("X-Token", AppPreferences.getAccessToken());
            request.addHeader("X-DeviceId", ApiManager.getDeviceInfo(getApplicationContext()).getDevice_id());

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            builder.addPart("temp_video_url", new StringBody(profile.getUploadedVideoUrl()));
            builder.addPart("thumb_time", new StringBody("" + profile.getCover_timestamp()));
            request.setEntity(builder.build());

            HttpResponse response = httpClient.execute(request);
            // Status and body are read here, before the finally block shuts the connection manager
            // down.
            responseCode = response.getStatusLine().getStatusCode();
            responseJson = AppHelper.readResponseBody(response);

        } catch (Exception e) {
            Log.e(logTag, "startVideoMetadataUpload()", e);
            CrashReporter.logException(e);
            if (ApiManager.isNetworkConnected(this))
                saveAndBroadcastError(1022, e, null);
            else
                saveAndBroadcastError(1025, e, null);
            // Returning after the report keeps the response handling below from running with a
            // response code of 0.
            return;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // A 200 is accepted only if the body also parses into a PriviledgedUser; otherwise it is
        // reported as 1022.
        if (responseCode == 200) {
            PriviledgedUser priviledgedUser = JsonUtils.fromJson(responseJson, PriviledgedUser.class);
            if (priviledgedUser == null)
                saveAndBroadcastError(1022, null, "Improper/blank json with 200");
            else
                onUploadFinished(responseJson);
        } else {
            // Non-200 responses use the HTTP status itself as the error code, with the body as
            // message or, if empty, a fallback such as "ResponseCode: 500".
            if (!TextUtils.isEmpty(responseJson))
                saveAndBroadcastError(responseCode, null, responseJson);
            else
                saveAndBroadcastError(responseCode, null, "ResponseCode: " + responseCode);
        }
    }

    /**
     * Picks the file to upload and ensures a cover image exists, returning false only when neither
     * a valid compressed file nor the original video is on disk. The cover is cut at the cover
     * timestamp from the original video, or from the upload file when the original is gone, and
     * saved as JPEG either over the stored cover path or to a new file named intro_ plus the
     * profile id.
     */
    private boolean prepareVideoFiles() {
        String profileVideoPath = profile.getProfileVideoPath();
        String uploadVideoPath = profile.getCompressedVideoPath();
        if (profile.isCompressionValid()) {    //Compressed file valid
            // A compressed file flagged valid but absent clears the flag and falls back to the
            // original; the saved false flag lets onHandleIntent choose compression again.
            if (uploadVideoPath == null || new File(uploadVideoPath).exists() == false) {
                profile.setCompressionValid(false);
                profile.setCompressedVideoPath(null);
                AppPreferences.saveEditProfileObject(profile);
                uploadVideoPath = profileVideoPath;
            }
        } else
            uploadVideoPath = profileVideoPath;

        //Check param validation
        if (uploadVideoPath == null || new File(uploadVideoPath).exists() == false)
            return false;
        // An existing cover file is reused as is, skipping frame extraction.
        if (profile.getCoverPicturePath() != null && new File(profile.getCoverPicturePath()).exists() == true)
            return true;

        String videoPathToGetFrameFrom;
        if (profileVideoPath == null || new File(profileVideoPath).exists() == false)
            videoPathToGetFrameFrom = uploadVideoPath;
        else
            videoPathToGetFrameFrom = profileVideoPath;

        Bitmap bitmap = VideoUtils.getVideoFrame(this, videoPathToGetFrameFrom, profile.getCover_timestamp());
        String filePath = profile.getCoverPicturePath() != null ?
                //If file exist, it's invalid. overwrite it.
                profile.getCoverPicturePath() : FileUtils.getOutputFile(this, FileType.VIDEO_THUMBNAIL, "intro_" + profile.getId()).getAbsolutePath();
        FileUtils.saveBitmapAsJpeg(bitmap, filePath);
        profile.setCoverPicturePath(filePath);
        AppPreferences.saveEditProfileObject(profile);
        return true;
    }

    /**
     * With forceDelete true only the compressed copy is removed; false also removes the original
     * video and the cover image.
     */
    private void deleteLocalFiles(boolean forceDelete) {
        FileUtils.deleteRecursively(profile.getCompressedVideoPath());
        if (!forceDelete) {
            FileUtils.deleteRecursively(profile.getProfileVideoPath());
            FileUtils.deleteRecursively(profile.getCoverPicturePath());
        }
    }

    /**
     * State 2 and the percent are saved before broadcasting, so a reader of the stored draft sees
     * the same values as the broadcast.
     */
    private void broadcastUploadProgress(float percent) {
        profile.setCurrentState(2);
        profile.setPrecentUploaded(percent);
        AppPreferences.saveEditProfileObject(profile);

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_progress_state", 2);
        result.putExtra("key_extra_progress_percent", percent);
        result.putExtra("key_extra_question_id", "intro_video_progress_update");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
        uploadInProgress = false;
    }

    /**
     * A throwable's class and message take precedence; error_message is used only when no
     * throwable is given. Code 1025 sets state 5 and enables NetworkChangeReceiver, 1023 discards
     * the draft, and any other code sets state 4.
     */
    private void saveAndBroadcastError(int error_code, Throwable throwable, String error_message) {
        Log.e(logTag, "saveAndBroadcastError: " + error_code + ", " + throwable + ", " + error_message);
        eventProperties.error_code = error_code;

        if (throwable != null) {
            eventProperties.entity_error = throwable.getClass().getSimpleName();
            eventProperties.error_message = throwable.getLocalizedMessage();
        } else
            eventProperties.error_message = error_message;

        if (error_code == 1023) {
            //No use retrying, file is missing. wipe out uploading progress.
            AppPreferences.saveEditProfileObject((EditableProfileObject) null);
            Analytics.sendEvent(this, "Upload failed: file missing", eventProperties);
        } else {
            if (error_code == 1025) {
                NetworkChangeReceiver.setReceiverEnabled(this, true);
                profile.setCurrentState(5);
            } else
                profile.setCurrentState(4);

            Analytics.sendEvent(this, "Upload failed", eventProperties);
            AppPreferences.saveEditProfileObject(profile);
        }


        // The error broadcast carries only the code, with no progress state or percent.
        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_error_code", error_code);
        result.putExtra("key_extra_question_id", "intro_video_progress_update");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
        uploadInProgress = false;
    }

    /**
     * Order matters here: the current user is checked before saveCurrentUserJson replaces it, and
     * the local paths are put in the broadcast before deleteLocalFiles removes the files.
     */
    private void onUploadFinished(String jsonResponse) {
        Analytics.sendEvent(this, "Upload finished", eventProperties);

        if (!UrlUtils.hasValidEntry(AppPreferences.getCurrentUser().getProfile_videos()))
            Analytics.sendEvent(this, "Video changed", eventProperties);   //Old user had no video
        AppPreferences.saveEditProfileObject((EditableProfileObject) null);

        AppPreferences.saveCurrentUserJson(jsonResponse);
        ApiManager.invalidateUserCache();
        // Clears a cached entry keyed by the user id alongside the general user cache, so later
        // reads refetch the updated profile.
        ApiManager.removeFromCache("107/" + AppPreferences.getUserId());

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_question_id", "intro_video_progress_update");
        result.putExtra("key_extra_thumb_url", profile.getCoverPicturePath());
        result.putExtra("key_extra_video_url", profile.getProfileVideoPath());
        result.putExtra("key_extra_object", jsonResponse);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
        uploadInProgress = false;
        deleteLocalFiles(false);
    }


    /**
     * Unlike the other broadcast methods, this leaves uploadInProgress unchanged.
     */
    private void broadcastUploadState(int STATE) {
        profile.setCurrentState(STATE);
        AppPreferences.saveEditProfileObject(profile);

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_progress_state", STATE);
        result.putExtra("key_extra_question_id", "intro_video_progress_update");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
    }


    /**
     * The service takes its work from the draft stored in AppPreferences, read in onHandleIntent.
     */
    public static void startUpload(Context context, EditableProfileObject object) {
        Intent updateProfileIntent = new Intent(context, ProfileUploadingService.class);
        context.startService(updateProfileIntent);
    }

    private void compressVideo() {
        uploadInProgress = true;
        // The output name is intro_ plus the user id, so repeat compressions write to the same
        // path.
        String output_path = FileUtils.getOutputFile(this, FileType.VIDEO_COMPRESSED, "intro_" + AppPreferences.getUserId()).getAbsolutePath();
        // The VideoProcessing settings are created once per draft and reused; only the compressed
        // path is set again on each run.
        if(profile.getVideoProcessing()==null) {
            VideoProcessing videoProcessing = new VideoProcessing();
            videoProcessing.setRecordingMotive(VideoProcessing.RecordingMotive.RECORD_INTRO);
            videoProcessing.setmOriginalVideoPath(profile.getProfileVideoPath());
            videoProcessing.setmFilterId(profile.getFilter());
            profile.setVideoProcessing(videoProcessing);
        }
        profile.getVideoProcessing().setmCompressedVideoPath(output_path);
        VideoCompressor rcVideoCompression = new VideoCompressor();
        rcVideoCompression.compress(profile.getProfileVideoPath(), null, this,
                new ProfileCompressionCallback(this, output_path), false, profile.getVideoProcessing());

        // Block the worker thread until the compression callback finishes.
        while (uploadInProgress)
            SystemClock.sleep(100);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Disabled at the start because the service is now running; a 1025 failure enables it
        // again.
        NetworkChangeReceiver.setReceiverEnabled(this, false);
        profile = AppPreferences.getEditProfileObject();
        if (profile == null)
            return;
        eventProperties = new UploadEventProperties();
        eventProperties.screen_name = "edit profile";
        eventProperties.screen_type = "create video";
        eventProperties.entity_type = "intro";
        eventProperties.file_size_original = FileUtils.getFileSizeMb(profile.getProfileVideoPath());
        // Incremented on each handled intent, so upload_retry_count reports attempts including
        // this one.
        profile.setRetry_count(profile.getRetry_count() + 1);
        eventProperties.upload_retry_count = profile.getRetry_count();

        if (profile.getRetry_count() == 0)
            Analytics.sendEvent(this, "Upload started", eventProperties);
        else {
            eventProperties.upload_percent = (int) profile.getPrecentUploaded();
            Analytics.sendEvent(this, "Upload restarted", eventProperties);
        }


        /* Validation and preparation for upload */
        if (ApiManager.hasAccessToken() == false)
            saveAndBroadcastError(403, null, "User not logged in.");
        else if (prepareVideoFiles() == false)
            saveAndBroadcastError(1023, null, "Video files are missing.");

        else if (!profile.isCompressionValid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            /* Do compression */
            broadcastUploadState(1);
            // This branch runs only while compression is not valid and the device is on API 16 or
            // later; otherwise the upload starts directly.
            compressVideo();
        } else
            uploadVideoMetadata();
    }

    /**
     * Stops the service; how an upload already running on the worker thread reacts is left to the
     * service lifecycle.
     */
    public static void stopUpload(Context context) {
        Intent intent = new Intent(context, ProfileUploadingService.class);
        context.stopService(intent);
    }

}
