package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashSet;

import me.frankly.config.ApiEndpoints;
import me.frankly.config.CrashReporter;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.tracking.UploadEventProperties;
import me.frankly.model.video.VideoProcessing;
import me.frankly.tus.TusClient;
import me.frankly.tus.TusStore;
import me.frankly.tus.TusUpload;
import me.frankly.tus.TusUploadFile;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.VideoCompressor;

/**
 * The answer upload queue. Each run uploads the answer it was started with, then every stored
 * answer still waiting (state 0) or held for the network (state 5), one after the other:
 * compression (once), a short id agreed with the server, the video file (resumable, tus), then
 * the answer itself. Progress, errors and the posted answer go out as
 * "action_pending_video_progress" broadcasts keyed by the answer's id.
 */
public class SingleAnswerUploadService extends IntentService {
    private static String logTag = SingleAnswerUploadService.class.getSimpleName();

    /**
     * Holds the worker until the steps of one answer, which end on other threads, are over.
     */
    volatile boolean uploading;
    PendingVideoModel pendingVideo;
    UploadEventProperties eventProperties;
    private boolean compressionFailed;
    private String uploadedVideoUrl;

    public SingleAnswerUploadService() {
        super(SingleAnswerUploadService.class.getSimpleName());
    }

    /**
     * pendingVideo may be null: the service then goes through the stored answers only.
     */
    public static void start(Context context, PendingVideoModel pendingVideo) {
        Intent intent = new Intent(context, SingleAnswerUploadService.class);
        if (pendingVideo != null) {
            intent.putExtra("pending_video", JsonUtils.toJson(pendingVideo));
        }
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        NetworkChangeReceiver.setReceiverEnabled(this, false);
        if (!FranklyApi.hasAccessToken()) {
            return;
        }
        // Each answer is tried once per run, so one that could not be marked stays for the next
        // run instead of being tried again at once.
        HashSet<String> tried = new HashSet<>();
        if (workIntent != null && workIntent.hasExtra("pending_video")) {
            PendingVideoModel requested = JsonUtils.fromJson(workIntent.getStringExtra("pending_video"), PendingVideoModel.class);
            if (requested != null) {
                tried.add(String.valueOf(requested.getAppropriateId()));
                uploadAnswer(requested);
            }
        }
        PendingVideoModel next;
        while (((next = AppPreferences.getPendingAnswerByState(0)) != null || (next = AppPreferences.getPendingAnswerByState(5)) != null)
                && tried.add(String.valueOf(next.getAppropriateId()))) {
            uploadAnswer(next);
        }
    }

    private void uploadAnswer(PendingVideoModel answer) {
        pendingVideo = answer;
        compressionFailed = false;
        uploadedVideoUrl = null;
        eventProperties = new UploadEventProperties();
        eventProperties.screen_name = "share";
        eventProperties.screen_type = "create video";
        eventProperties.entity_type = answer.isSelfBolg() ? "self" : "answer";
        eventProperties.file_size_original = FileUtils.getFileSizeMb(answer.getVideoPath());
        answer.setRetry_count(answer.getRetry_count() + 1);
        eventProperties.upload_retry_count = answer.getRetry_count();
        Analytics.sendEvent(this, answer.getRetry_count() == 0 ? "Upload started" : "Upload restarted", eventProperties);

        uploading = true;
        if (answer.getVideoPath() == null || !new File(answer.getVideoPath()).exists()) {
            onUploadError(1023, null, "Video file is missing.");
        } else if (!FranklyApi.isNetworkConnected(this)) {
            onUploadError(1025, null, "No network.");
        } else if (!answer.isCompressionValid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            broadcastUploadState(1);
            compressVideo();
        } else {
            requestShortId();
        }
        // Blocks the worker until the last step of this answer has reported.
        while (uploading)
            SystemClock.sleep(100);
    }

    private void compressVideo() {
        String outputPath = FileUtils.getOutputFile(this, FileType.VIDEO_COMPRESSED, pendingVideo.getAppropriateId()).getAbsolutePath();
        pendingVideo.setCompressedVideoPath(outputPath);
        if (pendingVideo.getVideoProcessing() == null) {
            VideoProcessing videoProcessing = new VideoProcessing();
            videoProcessing.setRecordingMotive(pendingVideo.isSelfBolg()
                    ? VideoProcessing.RecordingMotive.RECORD_SELF_BLOG : VideoProcessing.RecordingMotive.RECORD_ANSWER);
            videoProcessing.setmOriginalVideoPath(pendingVideo.getVideoPath());
            videoProcessing.setmFilterId(pendingVideo.getFilter());
            pendingVideo.setVideoProcessing(videoProcessing);
        }
        pendingVideo.getVideoProcessing().setmCompressedVideoPath(outputPath);
        new VideoCompressor().compress(pendingVideo.getVideoPath(), null, this,
                new SingleAnswerCompressionCallback(this), false, pendingVideo.getVideoProcessing());
    }

    final void setCompressionFailed(boolean failed) {
        compressionFailed = failed;
    }

    /**
     * Stores the answer: kept with its new state, or removed once posted.
     */
    final void saveOrRemovePending(boolean remove) {
        if (remove) {
            AppPreferences.removePendingAnswer(pendingVideo);
        } else {
            AppPreferences.updatePendingAnswer(pendingVideo);
        }
    }

    /**
     * Asks the server for the answer's short id, once per answer.
     */
    final void requestShortId() {
        if (pendingVideo.isShortIdMatchedWithServer) {
            startVideoMetadataUpload();
        } else {
            FranklyApi.requestAnswerShortId(this, pendingVideo.getAppropriateId(), new ShortIdResponseCallback(this));
        }
    }

    /**
     * The answer keeps the id its card knows; the stored answer follows.
     */
    final void updateShortId(String shortId) {
        saveOrRemovePending(false);
    }

    /**
     * Uploads the file when not done yet, then posts the answer.
     */
    final void startVideoMetadataUpload() {
        if (uploadedVideoUrl == null) {
            startResumableUpload();
            if (uploadedVideoUrl == null)
                return;
        }
        String responseJson;
        int responseCode;
        try {
            HttpPost request = new HttpPost(ApiEndpoints.basePath + "answers");
            request.addHeader("X-Token", AppPreferences.getAccessToken());
            request.addHeader("X-DeviceId", FranklyApi.getDeviceInfo(getApplicationContext()).getDevice_id());

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("short_id", new StringBody(pendingVideo.getAppropriateId()));
            builder.addPart("temp_video_url", new StringBody(uploadedVideoUrl));
            builder.addPart("thumb_time", new StringBody("" + pendingVideo.getCover_timestamp()));
            builder.addPart("private_answer", new StringBody("" + pendingVideo.getPrivate_answer()));
            addOptionalPart(builder, "question_id", pendingVideo.getQuestionObject() != null ? pendingVideo.getQuestionObject().getId() : null);
            addOptionalPart(builder, "caption_text", pendingVideo.getCaptionText());
            addOptionalPart(builder, "tags", pendingVideo.getTagList() != null ? TextUtils.join(",", pendingVideo.getTagList()) : null);
            addOptionalPart(builder, "karaoke_id", pendingVideo.getKaraoke_id());
            addOptionalPart(builder, "dubsmash_id", pendingVideo.getDubsmash_id());
            addOptionalPart(builder, "reverse_dubsmash_id", pendingVideo.getReverse_dubsmash_id());
            addOptionalPart(builder, "campaign_id", pendingVideo.getCampaignId());
            request.setEntity(builder.build());

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            responseCode = response.getStatusLine().getStatusCode();
            responseJson = AppHelper.readResponseBody(response);
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e(logTag, "startVideoMetadataUpload2()", e);
            CrashReporter.logException(e);
            onUploadError(FranklyApi.isNetworkConnected(this) ? 1022 : 1025, e, null);
            return;
        }

        if (responseCode == 200) {
            PostObject post = JsonUtils.fromJson(responseJson, PostObject.class);
            if (post == null)
                onUploadError(1022, null, "Improper/blank json with 200");
            else
                onUploadFinished(responseJson);
        } else {
            onUploadError(responseCode, null, TextUtils.isEmpty(responseJson) ? "ResponseCode: " + responseCode : responseJson);
        }
    }

    private static void addOptionalPart(MultipartEntityBuilder builder, String name, String value) throws Exception {
        if (value != null)
            builder.addPart(name, new StringBody(value));
    }

    /* The same resumable (tus) upload as the intro video */
    private void startResumableUpload() {
        TusUploadFile tusUploadFile = null;
        TusUpload upload = null;
        String path = pendingVideo.isCompressionValid() && !compressionFailed
                && pendingVideo.getCompressedVideoPath() != null && new File(pendingVideo.getCompressedVideoPath()).exists()
                ? pendingVideo.getCompressedVideoPath() : pendingVideo.getVideoPath();
        try {
            TusClient client = new TusClient();
            client.setUploadCreationUrl(new URL(AppPreferences.getUploadUrl()));
            SharedPreferences preferences = getSharedPreferences("tus", Context.MODE_PRIVATE);
            TusStore tusStore = new TusStore(preferences);
            client.enableResuming(new TusStore(preferences));

            tusUploadFile = new TusUploadFile(new File(path));
            final double fileSize = tusUploadFile.getSize();
            if (tusStore.get(tusUploadFile.getFingerprint()) != null) {
                try {
                    upload = client.resumeUpload(tusUploadFile);
                    broadcastUploadProgress((float) (int) (upload.getOffset() / fileSize * 100.0));
                    Analytics.sendEvent(this, "Upload resumed", eventProperties);
                } catch (Exception e) {
                    Log.e(logTag, "startResumableUpload()", e);
                    client.removeFingerprint(tusUploadFile.getFingerprint());
                    pendingVideo.setPrecentUploaded(0);
                }
            }
            if (upload == null) {
                upload = client.createUpload(tusUploadFile);
                broadcastUploadProgress(pendingVideo.getPrecentUploaded());
            }
            while (upload.uploadChunk(64 * 1024) > -1) {
                int newPercent = (int) (upload.getOffset() / fileSize * 100.0);
                if (newPercent > pendingVideo.getPrecentUploaded())
                    broadcastUploadProgress((float) newPercent);
            }
            upload.finish();
            uploadedVideoUrl = upload.getUploadUrl().toString();
        } catch (FileNotFoundException e) {
            Log.e(logTag, "startResumableUpload()", e);
            onUploadError(1023, e, null);
        } catch (Exception e) {
            Log.e(logTag, "startResumableUpload()", e);
            CrashReporter.logException(e);
            onUploadError(FranklyApi.isNetworkConnected(this) ? 1022 : 1025, e, null);
        } finally {
            if (tusUploadFile != null)
                FileUtils.closeQuietly(tusUploadFile.getInputStream());
            if (upload != null)
                FileUtils.closeQuietly(upload.getStream());
        }
    }

    private void broadcastUploadProgress(float percent) {
        pendingVideo.setCurrentState(2);
        pendingVideo.setPrecentUploaded(percent);
        saveOrRemovePending(false);

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_progress_state", 2);
        result.putExtra("key_extra_progress_percent", percent);
        result.putExtra("key_extra_question_id", pendingVideo.getAppropriateId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
    }

    private void broadcastUploadState(int state) {
        pendingVideo.setCurrentState(state);
        saveOrRemovePending(false);

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_progress_state", state);
        result.putExtra("key_extra_question_id", pendingVideo.getAppropriateId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
    }

    /**
     * 1023 (files gone) and 404 drop the answer; 1025 (offline) waits for the network; any other
     * code marks it failed, to be retried from its card.
     */
    final void onUploadError(int errorCode, Throwable throwable, String errorMessage) {
        Log.e(logTag, "onUploadError: " + errorCode + ", " + throwable + ", " + errorMessage);
        eventProperties.error_code = errorCode;
        if (throwable != null) {
            eventProperties.entity_error = throwable.getClass().getSimpleName();
            eventProperties.error_message = throwable.getLocalizedMessage();
        } else
            eventProperties.error_message = errorMessage;

        if (errorCode == 1023 || errorCode == 404) {
            saveOrRemovePending(true);
            Analytics.sendEvent(this, "Upload failed: file missing", eventProperties);
        } else {
            if (errorCode == 1025) {
                NetworkChangeReceiver.setReceiverEnabled(this, true);
                pendingVideo.setCurrentState(5);
            } else
                pendingVideo.setCurrentState(4);
            saveOrRemovePending(false);
            Analytics.sendEvent(this, "Upload failed", eventProperties);
        }

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_error_code", errorCode);
        result.putExtra("key_extra_question_id", pendingVideo.getAppropriateId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
        uploading = false;
    }

    private void onUploadFinished(String jsonResponse) {
        Analytics.sendEvent(this, "Upload finished", eventProperties);
        saveOrRemovePending(true);
        FranklyApi.invalidateUserCache();

        Intent result = new Intent("action_pending_video_progress");
        result.putExtra("key_extra_question_id", pendingVideo.getAppropriateId());
        result.putExtra("key_extra_object", jsonResponse);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
        FileUtils.deleteRecursively(pendingVideo.getCompressedVideoPath());
        uploading = false;
    }
}
