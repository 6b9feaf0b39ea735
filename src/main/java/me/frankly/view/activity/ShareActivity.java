/*
 * Shares a freshly recorded video or profile intro video to other apps. It can compress and
 * watermark the video in the background into savedVideoPath. Then it shows up to six animated
 * share-target icons, and closing the screen scans the saved file into the gallery, may start an
 * upload and returns a result that depends on screenMode. Share taps made while compressing is
 * true are deferred with a progress indicator instead of sharing. shareTo records which icon was
 * used, and onResume (after the user returns from the other app) swaps that icon and enables Done.
 */
package me.frankly.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.frankly.R;
import me.frankly.config.FranklyApplication;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.model.video.VideoProcessing;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.AlertDialogHelper;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.ShareUtils;
import me.frankly.util.VideoCompressor;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created only when compression is required.
     */
    private VideoCompressor compressor;
    /**
     * Holds the icon tapped while compression was still running, since nothing is shared at that
     * moment.
     */
    View pendingShareView;
    /**
     * Output file named from videoName. Compression writes here; share sends it when it exists,
     * and closeScreen scans and returns it.
     */
    String savedVideoPath;
    String videoPath;
    /**
     * Written by compressVideo on a worker thread and read on the UI thread through
     * showUpcomingFeature; volatile makes each thread see the other's writes.
     */
    volatile boolean compressing = false;
    /**
     * 1 shares the profile intro video, 3 an external capture, and 2 (the default) a self or reply
     * recording read from pending_answer.
     */
    private int screenMode;
    private VideoProcessing videoProcessing;
    private RecordingEventProperties eventProperties;
    private PendingVideoModel pendingVideo;
    private ArrayList<String> shareTargets;
    /**
     * Insertion-ordered map from package name, or the Other placeholder, to {icon before sharing,
     * icon after sharing, label}; ids are stored as strings.
     */
    private LinkedHashMap<String, String[]> shareTargetInfo;
    /**
     * -1 means no share is waiting for the user to come back.
     */
    private int pendingIndex = -1, pendingViewId = -1;
    private String deeplink;
    private String shareCaption;
    private final String firstTimeDialogKey = "first_time_share_dialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share);

        Intent intent = getIntent();
        screenMode = intent.getIntExtra("screen_mode", 2);
        eventProperties = new RecordingEventProperties();
        eventProperties.screen_name = "share";
        deeplink = intent.getStringExtra("deeplink");

        String videoName;
        // Modes 2 and 3 dereference this result, so those modes need a valid pending_answer extra.
        pendingVideo = JsonUtils.fromJson(intent.getStringExtra("pending_answer"), PendingVideoModel.class);
        if (screenMode != 1) {
            videoPath = pendingVideo.getVideoPath();
            videoProcessing = pendingVideo.getVideoProcessing();
            if (screenMode == 3) {
                eventProperties.entity_type = "external_video";
                videoName = "FranklyMe_" + pendingVideo.getAppropriateId();
                shareCaption = getString(R.string.share_record_external);
            } else {
                // Self and reply recordings join the pending list here; external captures are
                // added only when the screen closes.
                AppPreferences.addPendingAnswer(pendingVideo);      //add to pending video list
                String shareCaptionTitle;
                boolean isOpenQuestion = false;
                if (pendingVideo.isSelfBolg()) {
                    videoName = AppHelper.sanitizeFileName(pendingVideo.getCaptionText(), pendingVideo.getAppropriateId());
                    eventProperties.entity_type = "self";
                    // Only record mode 0 uses the caption text as the share title; other modes use
                    // an empty title.
                    if (pendingVideo.getRecordMode() == 0) {
                        shareCaptionTitle = pendingVideo.getCaptionText();
                    } else shareCaptionTitle = "";
                } else {
                    videoName = AppHelper.sanitizeFileName(pendingVideo.getQuestionObject().getBody(), pendingVideo.getAppropriateId());
                    shareCaptionTitle = pendingVideo.getQuestionObject().getBody();
                    isOpenQuestion = pendingVideo.getQuestionObject().getOpen_question();
                    eventProperties.entity_type = "reply";
                    eventProperties.question_id = pendingVideo.getQuestionObject().getId();
                    eventProperties.question_type = pendingVideo.getQuestionObject().getOpen_question() ? "open" : "direct";
                }
                shareCaption = ShareUtils.getShareTitle(this, pendingVideo.getRecordMode(), pendingVideo.isSelfBolg(), shareCaptionTitle, isOpenQuestion);
            }
            eventProperties.enhancement_type = Analytics.getVideoTypeName(pendingVideo.getRecordMode());
            eventProperties.entity_id = pendingVideo.getShortId();
            if (pendingVideo.getCampaignId() != null)
                eventProperties.campaign_entry = pendingVideo.getCampaignId();
        } else {
            shareCaption = getString(R.string.profile_share);
            videoPath = intent.getStringExtra("video_path");
            videoName = AppHelper.getProfileVideoFileName();
            EditableProfileObject profileObject = JsonUtils.fromJson(intent.getStringExtra("video_model"), EditableProfileObject.class);
            if (profileObject != null)
                videoProcessing = profileObject.getVideoProcessing();
            eventProperties.entity_type = "intro";
        }

        // Computed in every mode, even when no compression will write the file.
        savedVideoPath = FileUtils.getOutputFile(this, FileType.VIDEO_SAVE, videoName).getAbsolutePath();
        boolean editMode = intent.getExtras().getBoolean("compression_required", false);

        //if necessary compress the video
        boolean isCompressionRequired = videoProcessing != null && editMode;
        if (isCompressionRequired) {
            compressor = new VideoCompressor();
            // Runs on the thread-pool executor, so it does not queue behind other AsyncTasks on
            // the default serial executor.
            new ShareFileTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        // Stays disabled until onResume sees a completed share.
        findViewById(R.id.btn_done).setEnabled(false);

        new Handler().postDelayed(new ShareActivityRunnable(this), 200);
    }

    final void populateShareTargets() {
        // The views below give six slots, one more than the count requested here, which leaves
        // room for the Other entry added next.
        shareTargetInfo = ShareUtils.getShareTargets(this, 5);
        shareTargets = new ArrayList<>();
        // With a deeplink the loop below calls equals on each key, which would fail on a null key,
        // so a non-null placeholder is used for Other in that case.
        if (deeplink != null) {
            shareTargetInfo.put("dummy_pkg_to_prioritize_fb_messenger", new String[]{String.valueOf(R.drawable.ic_share_more), String.valueOf(R.drawable.ic_share_more), "Other"});
        } else
            shareTargetInfo.put(null, new String[]{String.valueOf(R.drawable.ic_share_more), String.valueOf(R.drawable.ic_share_more), "Other"});

        for (Map.Entry<String, String[]> entry : shareTargetInfo.entrySet()) {
            shareTargets.add(entry.getKey());
            // With a deeplink, Messenger is moved to the front; for example [a, com.facebook.orca,
            // b, Other] becomes [com.facebook.orca, a, b, Other].
            if (deeplink != null && entry.getKey().equals("com.facebook.orca")) {
                shareTargets.remove(entry.getKey());
                shareTargets.add(0, entry.getKey());
            }
        }

        // initialize views
        int[] imageViewIds = new int[]{R.id.iv_click_share_1, R.id.iv_click_share_2, R.id.iv_click_share_3, R.id.iv_click_share_4, R.id.iv_click_share_5, R.id.iv_click_share_6};
        int[] textViewIds = new int[]{R.id.tv_click_share_1, R.id.tv_click_share_2, R.id.tv_click_share_3, R.id.tv_click_share_4, R.id.tv_click_share_5, R.id.tv_click_share_6};

        // Slots beyond the number of targets stay as the layout left them, and targets past the
        // sixth are not shown.
        for (int i = 0; i < imageViewIds.length; i++) {
            if (i < shareTargets.size()) {
                ImageView imageView = (ImageView) findViewById(imageViewIds[i]);
                imageView.setImageResource(Integer.valueOf(shareTargetInfo.get(shareTargets.get(i))[0]));
                imageView.setOnClickListener(this);
                imageView.setTag(shareTargetInfo.get(shareTargets.get(i))[1]);
                TextView textView = (TextView) findViewById(textViewIds[i]);
                textView.setText(shareTargetInfo.get(shareTargets.get(i))[2]);

                //loading animation
                Animation scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.simple_grow);
                scaleUpAnimation.setInterpolator(new OvershootInterpolator());
                scaleUpAnimation.setDuration(300);
                // Staggers the icons by 150 ms each, so the sixth slot (i = 5) starts at 750 ms.
                scaleUpAnimation.setStartOffset(i * 150);

                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(scaleUpAnimation);

                textView.setVisibility(View.VISIBLE);
                Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setStartOffset(i * 150);

                textView.startAnimation(alphaAnimation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The button types are 1 for the system back press, 2 for the back button and 3
                // for Done.
                closeScreen(2);
                break;
            case R.id.btn_done:
                // When the first-time preference is enabled, the saved-video dialog is shown
                // instead of closing the screen.
                if (AppPreferences.isPrefEnabled(firstTimeDialogKey)) {
                    showSavedDialog();
                } else closeScreen(3);
                break;
            case R.id.iv_click_share_1:
                // Slot numbers match positions in shareTargets, and so the icon order set in
                // populateShareTargets.
                shareTo(0, v);
                break;
            case R.id.iv_click_share_2:
                shareTo(1, v);
                break;
            case R.id.iv_click_share_3:
                shareTo(2, v);
                break;
            case R.id.iv_click_share_4:
                shareTo(3, v);
                break;
            case R.id.iv_click_share_5:
                shareTo(4, v);
                break;
            case R.id.iv_click_share_6:
                shareTo(5, v);
                break;
        }
    }

    private void shareTo(int index, View clickedView) {
        String pkgName = shareTargets.get(index);
        share(pkgName, shareTargetInfo.get(pkgName)[2], clickedView);
        // Recorded even when share() only defers because compression is running, so onResume still
        // marks the icon.
        pendingIndex = index;
        pendingViewId = clickedView.getId();
    }

    /**
     * shares the caption, with the saved video when there is one, to the given package name
     */
    private void share(String pkgName, String entity_channel, View view) {
        // While compressing, nothing is sent; the tapped view is kept and progress is shown.
        if (showUpcomingFeature()) {
            showProgress();
            this.pendingShareView = view;
        } else {
            String shareTitle = shareCaption.trim();
            String customizedShareCaption;
            // Profile intro shares append the current user's web link; other modes append the page
            // URL built from the video's short id.
            if (screenMode == 1)
                customizedShareCaption = shareTitle + " " + AppPreferences.getCurrentUser().getWeb_link();
            else
                customizedShareCaption = shareTitle + " " + AppHelper.buildPageUrl(pendingVideo.getShortId());

            // Sends the video only if the saved file exists; otherwise only the caption text is
            // shared, and the event is tagged to match.
            if (savedVideoPath != null && new File(savedVideoPath).exists()) {
                eventProperties.entity_sub_type = "video";
                ShareUtils.shareVideo(this, pkgName, customizedShareCaption, savedVideoPath);
            } else {
                eventProperties.entity_sub_type = "text";
                ShareUtils.shareText(this, pkgName, customizedShareCaption);
            }

            // The channel reported is the target's label, for example "Other".
            eventProperties.entity_channel = entity_channel;
            Analytics.sendEvent(this, "Share init", eventProperties);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, but pendingIndex is still -1 then, so only a return from
        // a share target gets past this check.
        if (pendingIndex > -1) {
            final TextView tvDone = (TextView) findViewById(R.id.btn_done);
            tvDone.setEnabled(true);
            tvDone.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white_pure));

            String pkgName = shareTargets.get(pendingIndex);

            ImageView imageView = (ImageView) findViewById(pendingViewId);
            // Swaps the icon to its after-share variant, then clears the pending state so it is
            // applied only once.
            imageView.setImageResource(Integer.valueOf(shareTargetInfo.get(pkgName)[1]));
            pendingIndex = -1;
            pendingViewId = -1;
        }
    }

    @Override
    public void onBackPressed() {
        closeScreen(1);
    }

    public void closeScreen(int actionType) {
        eventProperties.setButtonType(actionType);
        Analytics.sendEvent(this, "Screen closed", eventProperties);

        //load the saved video in gallery
        this.loadContestById(savedVideoPath);

        // Uploads happen only for modes 2 and 3, and never while record onboarding is set.
        if (!AppPreferences.isRecordOnBoarding() && (screenMode == 2 || screenMode == 3)) {
            if (screenMode == 3)
                AppPreferences.addPendingAnswer(pendingVideo);      //add external video also to pending list
            uploadVideo();
        }
        // An external capture returns the saved path as the result data to the app that asked for
        // it.
        if (screenMode == 3) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(savedVideoPath));
            setResult(RESULT_OK, intent);
            finish();
        } else if (screenMode == 2 && !AppPreferences.isRecordOnBoarding()) {
            setResult(RESULT_OK);
            Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
            // Brings an existing HomeActivity to the front and clears activities above it instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else if (screenMode == 1) {   //close it with result
            setResult(RESULT_OK);
            finish();
        }
    }

    public boolean showUpcomingFeature() {
        // True while compression runs; share() uses it to decide whether to defer.
        return compressing;
    }

    private void uploadVideo() {
        FranklyApplication.isRunning = false;

        // Campaign videos are also announced with a local broadcast before the upload service
        // starts.
        if (pendingVideo.getCampaignId() != null) {         //campaign videos are announced with a local broadcast
            Intent campaignIntent = new Intent("video_posted");
            LocalBroadcastManager.getInstance(this).sendBroadcast(campaignIntent);
        }
        SingleAnswerUploadService.start(this, pendingVideo);
    }

    /**
     * Blocks its thread, polling every 100 ms until compressing is set back to false elsewhere, so
     * it must run off the main thread; with no processing settings it returns immediately.
     */
    final void compressVideo() {
        if (videoProcessing != null) {
            videoProcessing.setmIsWaterMark(true);
            // The output goes to savedVideoPath, so the file that is shared and scanned is the
            // watermarked compressed copy.
            videoProcessing.setmCompressedVideoPath(savedVideoPath);
            compressing = true;
            compressor.compress(videoPath, null, this, new ShareFileCallback(this), false, videoProcessing);
            while (compressing) {
                SystemClock.sleep(100);
            }
        }
    }

    /**
     * loads the media to system gallery
     */
    private void loadContestById(String fileName) {
        // The media scanner broadcast needs a file URI for the saved video.
        Uri uri = Uri.fromFile(new File(fileName));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }

    private void showSavedDialog() {
        AlertDialogHelper dialog = new ShareDialogCallback(this, new WeakReference<>(this), 0, getString(R.string.video_saved_title),
                getString(R.string.share_video_saved_message), getString(R.string.yay), null, null);
        // Not cancellable, so it can only be closed through its button.
        dialog.setCancelable(false);
        dialog.show();
    }
}
