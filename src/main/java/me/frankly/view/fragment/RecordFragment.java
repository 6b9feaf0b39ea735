/*
 * Runs a segmented video recording screen: a camera preview, a tap-to-toggle record area, a
 * progress bar that counts toward a maximum length, and optional enhancement modes backed by a
 * child options fragment. Recorded takes are tracked in two parallel lists: segment file names,
 * and the cumulative timer position in milliseconds at the end of each take. Segment removal,
 * finalization and the preview hand-off all read these lists. Clicks flip isRecording and go
 * through scheduleUiRefresh or updateRecordingState, which post message 0 to handler, while
 * RecordCountDownTimer's shared static progress drives segment bookkeeping. The next button
 * releases the camera and launches PreviewActivity, and activity results can end the host activity
 * with a result.
 */
package me.frankly.view.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.actionfloatlibrary.FloatingActionButton;
import me.frankly.actionfloatlibrary.FloatingActionsMenu;
import me.frankly.camera.CameraFacing;
import me.frankly.config.FranklyApi;
import me.frankly.config.FranklyApplication;
import me.frankly.config.RecorderErrorType;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.RecordingCampaign;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.model.video.VideoProcessing.RecordingMotive;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.AnalyticsHelper;
import me.frankly.util.CameraRecorder;
import me.frankly.util.FileUtils;
import me.frankly.util.FlashMode;
import me.frankly.util.JsonUtils;
import me.frankly.view.CircularImageView;
import me.frankly.view.activity.PreviewActivity;

public class RecordFragment extends BaseFragment implements View.OnClickListener, RecordTimerListener {
    private static final String logTag = RecordFragment.class.getSimpleName();

    private TextureView previewTexture;
    private RelativeLayout timerLayout;
    private ImageView nextButton;
    private ImageView removeSegmentButton;
    private ImageView camTypeButton;
    private ImageView galleryButton;
    private ImageView flashButton;
    private ImageView pauseButton;
    private RelativeLayout privacyOptions;
    private TextView questionBody;
    private TextView timerText;
    private View recordToggle;
    private LinearLayout tooltipRecordLayout;
    private LinearLayout tooltipRemoveLayout;
    private TextView tooltipRecordText;
    private TextView helpRevDubText;

    RelativeLayout rotateLayout;
    RelativeLayout rotateViewLayout;
    ProgressBar recordProgress;
    private ProgressBar staticProgress;
    private View dummyBottom;
    private View dummyTop;
    private Dialog privacyDialog;
    private RadioButton radioPrivate;
    private RelativeLayout privacyConfirmLayout;
    private CircularImageView sharePrivateImage;
    private ImageView sharePublicImage;
    private RadioButton radioPublic;
    private FloatingActionButton replyButton;
    private FloatingActionButton dubButton;
    private FloatingActionButton revDubButton;
    private FloatingActionsMenu actionMenu;

    ObjectAnimator alphaAnimator;
    private OrientationEventListener orientationListener;
    CameraRecorder cameraManager;
    private boolean hasFlash;
    RelativeLayout fabButtonsLayout;
    RecordingFragment optionsFragment;

    RecordCountDownTimer recordingTimer;
    android.support.v7.app.AlertDialog activeDialog;
    Handler handler = new RecordingHandler(this);

    /**
     * Paths of recorded segment files, in recording order and parallel to segmentDurations.
     * Entries removed here are also deleted from disk through FileUtils.deleteRecursively.
     */
    ArrayList<String> segmentNames;
    /**
     * Cumulative timer progress in ms at the end of each segment, not each segment's own length.
     * Entry i-1 is therefore where segment i starts, and the last entry is the total recorded
     * length.
     */
    ArrayList<Integer> segmentDurations;
    /**
     * Whether the user currently wants the camera recording; click handling, back press, pause and
     * max-length handling all clear it before redrawing.
     */
    boolean isRecording;
    /**
     * Gates the hiding of camera, gallery and flash controls and the start of options-fragment
     * playback in updateRecordingUi; set in onCreateView and resetRecordingUi.
     */
    boolean isIdle;
    boolean maxLengthReached;
    boolean isFinishing;
    /**
     * Volatile so a write is seen by every thread. startTimer sets RECORDING, and
     * updateRecordingState only posts the start message while it is UNPREPARED.
     */
    volatile RecordingState recordingState;
    /**
     * Recording limit in ms; 90 s by default and in mode 0, replaced by the duration passed to
     * setRecordingConfig.
     */
    private long maxDuration;
    private RecordingMotive motive;
    String entityId;
    private QuestionObject question;
    /**
     * 0 means answer publicly and 1 privately; sent to the preview as pending_answer_type.
     */
    private int privacyOption = 0;
    private RecordingCampaign campaign;

    /**
     * Set by setRecordingMode and consumed by onResume, which builds the options fragment there
     * rather than at the moment the mode is chosen.
     */
    private boolean pendingOptionsSetup;
    private boolean pendingReset;
    // Intent code for "onActivityResult"
    private static final int GALLERY_OPEN = 9;
    private static final int OPEN_ANSWER_QUESTION = 6;
    private static final int OPEN_PREVIEW = 1;
    private static final int RECORD_REQUEST = 11;
    private static final int EXTERNAL_RECORD_REQUEST = 13;
    /**
     * Active record mode as used by openPreview: 0 plain camera, 1 karaoke track, 2 audio (dub)
     * track, 3 reverse-dub track. Modes 0 and 3 show a pause icon while recording; modes 1 and 2
     * show stop and replay.
     */
    int recordMode;
    private Point screenSize;
    private RecordingEventProperties eventProperties;
    private AudioVideoContainer songContainer;
    private String externalRecordingPath;

    /**
     * True when removeOptionsFragment ran while the activity was paused, so onResume repeats the
     * removal.
     */
    private boolean optionsRemoved;
    //Flag to check whether enhancement is in pending state
    private boolean enhancementPending;
    /**
     * Mode requested through setRecordingMode and handed to the options fragment as record_mode.
     * Value 3 hides the preview and camera controls in onResume; back handling resets it to 0.
     */
    int recordingSource;
    private String karaokeAudioPath;
    private String deeplink;

    /**
     * Releases the recorder before the camera, and only when a CameraRecorder exists. Exceptions
     * are printed and swallowed so callers always continue.
     */
    public void releaseCamera() {
        try {
            if (cameraManager != null) {
                cameraManager.releaseRecorder();
                cameraManager.releaseCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an options fragment or a dialog. Otherwise it wires key presses and
     * dismissal of the progress dialog back to this fragment.
     */
    public void attachDialogListeners(ProgressDialog dialog) {
        if (optionsFragment == null || dialog == null)
            return;
        dialog.setOnKeyListener(new ProgressKeyListener(this, dialog));
        dialog.setOnDismissListener(new VideoDismissListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle state) {
        // Steps run in a fixed order: readArguments sets motive and question, which bindViews
        // reads to choose menu contents. The CameraRecorder is built after bindViews because
        // attachPreview needs previewTexture and setupCamera updates the camera and flash buttons.
        View rootView = layoutInflater.inflate(R.layout.fragment_record, container, false);
        readArguments();
        bindViews(rootView);
        cameraManager = new CameraRecorder();
        cameraManager.attachPreview(previewTexture, this);
        setupCamera();
        segmentNames = new ArrayList<>();
        segmentDurations = new ArrayList<>();
        // The timer progress is static and shared, so it is zeroed here to drop any value left
        // from an earlier recording screen.
        RecordCountDownTimer.setCurrentProgress(0);
        isRecording = false;
        recordingState = RecordingState.UNPREPARED;
        recordProgress.setProgress(0);
        recordProgress.setSecondaryProgress(0);
        maxDuration = 90 * 1000L;
        // The bar's maximum equals maxDuration, so every progress value on it is in milliseconds.
        recordProgress.setMax((int) maxDuration);
        staticProgress.setVisibility(View.VISIBLE);
        staticProgress.setMax((int) maxDuration);
        // The static bar marks 5000 ms out of 90000, the same minimum length the next button
        // enforces in mode 0.
        staticProgress.setProgress(5000);
        maxLengthReached = false;
        isIdle = true;
        applyQuestionLabel();
        enableOrientationListener();
        // Runs last, once views, motive and question are all in place; it may immediately open a
        // track or a category picker.
        loadAnswerMode();
        FranklyApplication.isRunning = true;
        return rootView;
    }

    /**
     * Set when an answer mode names no track, so a back press from an enhancement mode reopens the
     * category picker instead of closing.
     */
    private boolean awaitingAnswerMode;

    /**
     * Acts only for answers whose question carries an answer mode. A non-empty track id opens that
     * track directly, and VideoCallback receives the result. Otherwise a category picker opens
     * with a mode number chosen case-insensitively: "dubsmash" gives 2, "rev_dubsmash" gives 3 and
     * any other type gives 1, so "DubSmash" also maps to 2. The result returns under
     * RECORD_REQUEST.
     */
    final void loadAnswerMode() {
        if (motive == RecordingMotive.RECORD_ANSWER && question != null && question.getAnswer_mode() != null) {
            String trackId = question.getAnswer_mode().getTrack_id();
            String enhancement_mode = question.getAnswer_mode().getAnswer_type();
            if (trackId != null && trackId.length() > 0) {
                activity.openTrack(enhancement_mode, trackId, new VideoCallback(this));
            } else {
                awaitingAnswerMode = true;
                activity.openSongCategoryForResult(this, enhancement_mode.equalsIgnoreCase("dubsmash") ? 2 : enhancement_mode.equalsIgnoreCase("rev_dubsmash") ? 3 : 1, question.getAnswer_mode().getCategory_id(), question.getAnswer_mode().getCategory_name(), true, RECORD_REQUEST);
            }
        }

    }

    /**
     * Fills motive, deeplink, campaign, question and entityId from the fragment arguments, then
     * seeds the analytics properties.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            motive = (RecordingMotive) args.getSerializable("motive_record");
            if (args.containsKey("deeplink"))
                deeplink = getArguments().getString("deeplink");
            campaign = JsonUtils.fromJson(args.getString("campaign_details"), RecordingCampaign.class);
        }

        // With no motive argument, including when there are no arguments at all, the screen
        // defaults to a self blog.
        if (motive == null)
            motive = RecordingMotive.RECORD_SELF_BLOG;

        switch (motive) {
            case RECORD_SELF_BLOG:
                entityId = "self_blog";
                break;
            case RECORD_ANSWER:
                // RECORD_ANSWER can only come from the arguments, so args is non-null here.
                // entityId stays unset until applyQuestionLabel copies the question id.
                question = JsonUtils.fromJson(args.getString("question_asked"), QuestionObject.class);
                break;
            case RECORD_INTRO:
                entityId = AppPreferences.getCurrentUser().getId();
                break;
            case RECORD_EXTERNAL:
                entityId = "record_external";
                // The caller's output Uri is kept only as a path; openPreview forwards it under
                // MediaStore.EXTRA_OUTPUT.
                Uri uri = (Uri) args.getParcelable(MediaStore.EXTRA_OUTPUT);
                if (uri != null)
                    externalRecordingPath = uri.getPath();
        }
        eventProperties = new RecordingEventProperties();
        // Onboarding sessions are reported with a different screen_type, while screen_name is the
        // same in both cases.
        if (AppPreferences.isRecordOnBoarding())
            eventProperties.screen_type = "onboarding";
        else eventProperties.screen_type = "record video";
        eventProperties.screen_name = "record video";
        eventProperties.entity_id = entityId;
        if (campaign != null)
            eventProperties.campaign_entry = campaign.getId();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Deferred options-fragment setup. Any existing options fragment is removed first so
        // root_video_options holds a single one. The new one goes on the back stack so
        // removeOptionsFragment can pop it later.
        if (pendingOptionsSetup) {
            removeOptionsFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            optionsFragment = new RecordingFragment();
            Bundle args = new Bundle();
            // The child fragment receives recordingSource, not recordMode, together with the
            // motive, analytics properties and song container as JSON.
            args.putInt("record_mode", recordingSource);
            args.putSerializable("motive_record", motive);
            args.putString("event_props", JsonUtils.toJson(eventProperties));
            args.putString("song_container", JsonUtils.toJson(songContainer));
            optionsFragment.setArguments(args);
            fragmentTransaction.add(R.id.root_video_options, optionsFragment);
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commit();
            pendingOptionsSetup = false;
        } else if (optionsRemoved) {
            removeOptionsFragment();
        }
        // The camera is reopened only when none is held. prepareCamera runs only if opening
        // succeeded; otherwise the error dialog shows.
        if (cameraManager.camera == null) {
            cameraManager.openCamera();
            if (cameraManager.camera == null)
                showCameraError(RecorderErrorType.ERROR_CAMERA_PREVIEW);
            else
                cameraManager.prepareCamera();
        }
        // Mode 3 records without a visible preview, so preview, camera switch and gallery are
        // hidden; mode 2 only hides the gallery.
        if (recordingSource == 3) {
            previewTexture.setVisibility(View.GONE);
            camTypeButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.GONE);
        } else if (recordingSource == 2) {
            galleryButton.setVisibility(View.GONE);
        }
        if (question != null)
            replyButton.setVisibility(View.GONE);
    }

    /**
     * Applies margins only when the view's layout params support them; any other view is left
     * untouched.
     */
    private void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    private void bindViews(View rootView) {
        // Screen size is read first because adjustDummyLayouts and the crop values in openPreview
        // depend on it.
        screenSize = AppHelper.getScreenSize(getActivity());
        tooltipRecordLayout = (LinearLayout) rootView.findViewById(R.id.tooltip_record_lnrlyt);
        tooltipRemoveLayout = (LinearLayout) rootView.findViewById(R.id.tooltip_remove_lnrlyt);

        tooltipRecordText = (TextView) rootView.findViewById(R.id.txt_tooltip_record);
        tooltipRecordText.setOnClickListener(this);

        TextView tooltipRemoveText = (TextView) rootView.findViewById(R.id.txt_tooltip_remove);
        tooltipRemoveText.setOnClickListener(this);

        previewTexture = (TextureView) rootView.findViewById(R.id.texture_record);
        fabButtonsLayout = (RelativeLayout) rootView.findViewById(R.id.fab_buttons_parent_rel_lyt);

        actionMenu = (FloatingActionsMenu) rootView.findViewById(R.id.fab_button_mainActionMenu);

        replyButton = (FloatingActionButton) rootView.findViewById(R.id.fab_button_reply_video);
        replyButton.setIconDrawable(getResources().getDrawable(R.drawable.ic_create_reply));

        dubButton = (FloatingActionButton) rootView.findViewById(R.id.fab_button_dub_video);
        dubButton.setIconDrawable(getResources().getDrawable(R.drawable.ic_create_dub));

        revDubButton = (FloatingActionButton) rootView.findViewById(R.id.fab_button_rev_dub_video);
        revDubButton.setIconDrawable(getResources().getDrawable(R.drawable.ic_create_rev_dub));

        dubButton.setOnClickListener(this);
        revDubButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        //Move fab button to center bottom of the video recorder screen
        int paddingLeft = (activity.getResources().getDisplayMetrics().widthPixels / 2 - AppHelper.dpToPixels(activity, 40) - AppHelper.dpToPixels(activity, 82)) / 2;
        // The bottom margin of 26 is in raw pixels, unlike the dp-based left margin.
        setViewMargins(actionMenu, paddingLeft, 0, 0, 26);

        actionMenu.setOnFloatingActionsMenuUpdateListener(new BackgroundColorListener(this));
        rootView.findViewById(R.id.root_record).setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.img_next_btn);
        nextButton.setOnClickListener(this);

        removeSegmentButton = (ImageView) rootView.findViewById(R.id.img_remove_segment);
        removeSegmentButton.setOnClickListener(this);

        questionBody = (TextView) rootView.findViewById(R.id.txt_question_body);
        camTypeButton = (ImageView) rootView.findViewById(R.id.img_cam_type);
        camTypeButton.setOnClickListener(this);

        galleryButton = (ImageView) rootView.findViewById(R.id.img_gallery);
        galleryButton.setOnClickListener(this);

        flashButton = (ImageView) rootView.findViewById(R.id.img_flash);
        flashButton.setOnClickListener(this);

        privacyOptions = (RelativeLayout) rootView.findViewById(R.id.root_privacy_options);
        privacyOptions.setOnClickListener(this);

        sharePrivateImage = (CircularImageView) rootView.findViewById(R.id.share_private_img);
        sharePublicImage = (ImageView) rootView.findViewById(R.id.share_public_img);

        timerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rec_timer);
        timerText = (TextView) rootView.findViewById(R.id.tv_rectimer);

        recordToggle = rootView.findViewById(R.id.rec_toggle);
        pauseButton = (ImageView) rootView.findViewById(R.id.img_video_rec_pause);

        rotateLayout = (RelativeLayout) rootView.findViewById(R.id.root_rotate);
        rotateLayout.setOnClickListener(this);

        rotateViewLayout = (RelativeLayout) rootView.findViewById(R.id.root_view_rotate);

        setupAlphaAnimation();

        recordProgress = (ProgressBar) rootView.findViewById(R.id.pb_video_rec);
        staticProgress = (ProgressBar) rootView.findViewById(R.id.pb_video_rec_static);
        dummyBottom = rootView.findViewById(R.id.dummy_view_bottom);
        dummyTop = rootView.findViewById(R.id.dummy_view_top);
        // Intro recordings keep only the dub button in the menu and get resized top and bottom
        // bars. Answers keep all buttons and show privacy options when a question is present.
        if (motive == RecordingMotive.RECORD_INTRO || motive == RecordingMotive.RECORD_ANSWER) {
            if (motive == RecordingMotive.RECORD_INTRO) {
                adjustDummyLayouts();
                actionMenu.removeButton(revDubButton);
                actionMenu.removeButton(replyButton);
            }
            actionMenu.setVisibility(View.VISIBLE);
            if (question != null)
                privacyOptions.setVisibility(View.VISIBLE);
        } else if (motive == RecordingMotive.RECORD_EXTERNAL)
            actionMenu.setVisibility(View.VISIBLE);

        // This check runs after the motive-based branches, so it can hide the menu that those
        // branches just showed.
        if (AppHelper.isNonDefaultModeSupported(activity, recordingSource) == false) {
            actionMenu.setVisibility(View.GONE);
        }
        if (question != null)
            replyButton.setVisibility(View.GONE);

        // The help text is only bound during onboarding, so helpRevDubText stays null otherwise;
        // onClick checks for that.
        if (AppPreferences.isRecordOnBoarding()) {
            helpRevDubText = (TextView) rootView.findViewById(R.id.txt_help_rev_dub);
            helpRevDubText.setVisibility(View.VISIBLE);
        }
        // The first-record tooltip shows until hideTooltips stores that it was seen.
        if (!AppPreferences.isFirstTimeRecord())
            tooltipRecordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * True draws the recording controls and false the stopped controls. In modes 1 and 2, starting
     * while segments exist first calls resetRecordingUi, so a new take replaces the old ones
     * instead of appending.
     */
    void updateRecordingUi(boolean showPause) {
        if (showPause) {
            if (recordMode == 0 || recordMode == 3)
                pauseButton.setImageResource(R.drawable.btn_videorec_pause);
            else if (segmentNames.size() > 0) {
                resetRecordingUi();
                pauseButton.setImageResource(R.drawable.record_stop);
            } else {
                pauseButton.setImageResource(R.drawable.record_stop);
            }
            // While isIdle is set, enhancement modes start the options fragment's playback
            // alongside the camera, and controls that must not change mid-take are hidden.
            if (isIdle) {
                if (optionsFragment != null && recordMode != 0)
                    optionsFragment.startPlayback();
                camTypeButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.GONE);
                flashButton.setVisibility(View.GONE);
            }
            removeSegmentButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            privacyOptions.setVisibility(View.GONE);
            questionBody.setVisibility(View.GONE);
            actionMenu.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
            // When stopped, modes 1 and 2 reuse the pause button as a replay button; modes 0 and 3
            // hide it.
            if (recordMode != 0 && recordMode != 3) {
                pauseButton.setImageResource(R.drawable.btn_dub_replay);
                pauseButton.setVisibility(View.VISIBLE);
            }
            removeSegmentButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            timerLayout.setVisibility(View.GONE);
            if (question != null)
                questionBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the timer so progress freezes, redraws for the current isRecording value, then posts
     * message 0 to handler after 200 ms. Every pause path runs through here.
     */
    final void scheduleUiRefresh() {
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }
        updateRecordingUi(isRecording);
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    /**
     * Starting is only signalled to handler while recordingState is UNPREPARED. In any other
     * state, the start request is dropped and the UI is redrawn as stopped.
     */
    private void updateRecordingState() {
        updateRecordingUi(isRecording);
        if (recordingState == RecordingState.UNPREPARED) {
            handler.sendEmptyMessage(0);
        } else {
            isRecording = false;
            updateRecordingUi(isRecording);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.root_record:
                if (helpRevDubText != null)
                    helpRevDubText.setVisibility(View.INVISIBLE);

                // Pausing: after the first and second segments, the resume and remove tooltips
                // appear once each until dismissed.
                if (isRecording) {
                    isRecording = false;
                    logEvent("Recording paused");

                    scheduleUiRefresh();

                    if (!AppPreferences.isFirstTimeResume() && segmentNames.size() == 1) {
                        tooltipRecordText.setText(activity.getString(R.string.tooltip_record_resume));
                        tooltipRecordLayout.setVisibility(View.VISIBLE);

                    } else if (!AppPreferences.isFirstTimeRemove() && segmentNames.size() == 2) {
                        tooltipRemoveLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideTooltips();

                    // A tap while the action menu is open only collapses it and does not start
                    // recording.
                    if (actionMenu.isExpanded()) {
                        actionMenu.collapse();
                        return;
                    }

                    isRecording = true;
                    // Resets the two-tap removal state so the next remove tap selects the last
                    // segment instead of deleting it.
                    removeSegmentButton.setTag("select_segment");
                    removeSegmentButton.setBackgroundResource(R.drawable.btn_remove_segment);
                    eventProperties.segments_count++;
                    // No recorded segments yet means this start is a new attempt, not a resume,
                    // and is reported as such to analytics and Facebook.
                    if (segmentDurations.size() == 0) {
                        eventProperties.recording_attempt_count++;

                        logEvent("Recording started");

                        AnalyticsHelper.logFacebookEvent(activity, "Recording started");

                    } else {
                        logEvent("Recording resumed");

                    }
                    updateRecordingState();
                }

                break;

            case R.id.img_remove_segment:
                hideTooltips();

                removeLastSegment();
                break;
            case R.id.img_next_btn:
                // Blocks the calling thread for 200 ms before the segment list is read.
                SystemClock.sleep(200);
                if (segmentDurations != null && !segmentDurations.isEmpty()) {
                    // The last entry is the total recorded length. Modes 2 and 3 need 2000 ms,
                    // mode 0 needs 5000 ms and mode 1 has no minimum. Example: segments ending at
                    // 1800 and 4200 ms pass in mode 2 but fail in mode 0.
                    if ((recordMode == 2 && segmentDurations.get(segmentDurations.size() - 1) < 2000)) {
                        Toast.makeText(activity, "Please Record Again! Video should be atleast 2 seconds.", Toast.LENGTH_LONG).show();
                    } else if (recordMode == 3 && segmentDurations.get(segmentDurations.size() - 1) < 2000) {
                        Toast.makeText(activity, "Please Record Again! Video should be atleast 2 seconds.", Toast.LENGTH_LONG).show();
                    } else if (recordMode == 0 && segmentDurations.get(segmentDurations.size() - 1) < 5000) {
                        Toast.makeText(activity, "A little more! Video should be atleast 5 seconds.", Toast.LENGTH_LONG).show();
                    } else {
                        // The recorder and camera are released before PreviewActivity is launched.
                        cameraManager.releaseRecorder();
                        cameraManager.releaseCamera();
                        logEvent("Recording done");
                        openPreview(false, null);
                    }
                } else {
                    Toast.makeText(activity, "Please Record Again! Video should be atleast 2 seconds.", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.img_flash:
                if (actionMenu.isExpanded()) {
                    actionMenu.collapse();
                    return;
                }
                // The new flash mode is applied by releasing the camera and restarting the
                // preview; a failed restart leaves camera null and shows the error dialog.
                toggleFlash(false);
                cameraManager.releaseCamera();
                cameraManager.restartPreview();
                if (cameraManager.camera == null)
                    showCameraError(RecorderErrorType.ERROR_CAMERA_PREVIEW);
                break;

            case R.id.root_privacy_options:
                showPrivacyDialog();
                break;

            case R.id.img_cam_type:
                if (actionMenu.isExpanded()) {
                    actionMenu.collapse();
                    return;
                }
                // Switching cameras is allowed only before any segment exists. Flash is forced off
                // first, and its button visibility is refreshed because flash is offered only on
                // the back camera.
                if (segmentDurations.isEmpty()) {
                    toggleFlash(true);
                    cameraManager.selectCamera();
                    updateFlashVisibility();
                    cameraManager.releaseCamera();
                    cameraManager.restartPreview();
                    if (cameraManager.camera == null)
                        showCameraError(RecorderErrorType.ERROR_CAMERA_PREVIEW);
                    if (cameraManager.getCameraFacing() == CameraFacing.BACK)
                        camTypeButton.setImageResource(R.drawable.record_camera_back);
                    else if (cameraManager.getCameraFacing() == CameraFacing.FRONT)
                        camTypeButton.setImageResource(R.drawable.record_camera_front);
                } else {
                    Toast.makeText(activity, "Can't switch Camera at this moment", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_gallery:
                if (actionMenu.isExpanded()) {
                    actionMenu.collapse();
                    return;
                }

                openGallery();

                break;

            case R.id.fab_button_reply_video:
                // With a question already attached, this button detaches it and returns to a self
                // blog; otherwise it opens the question picker.
                if (question != null) {
                    clearQuestion();
                } else
                    activity.openAnswerQuestion(this, 1);
                actionMenu.collapse();
                break;

            case R.id.fab_button_dub_video:
                trackEvent("Enhancement init", 2, null);
                activity.openSongCategories(2);
                // Marks an enhancement as chosen so that a later back press from that mode reopens
                // the category picker.
                enhancementPending = true;
                actionMenu.collapse();
                break;
            case R.id.fab_button_rev_dub_video:
                // Intro recordings show a coming-soon message instead of opening reverse-dub
                // categories.
                if (motive == RecordingMotive.RECORD_INTRO)
                    FranklyApi.showError(activity, R.string.label_coming_soon);
                else {
                    enhancementPending = true;
                    trackEvent("Enhancement init", 3, null);
                    activity.openSongCategories(3);
                }
                actionMenu.collapse();
                break;
            // Choosing private keeps the dialog open and reveals the confirmation layout; only the
            // post button completes the private choice.
            case R.id.ll_share_privately:
                radioPrivate.setChecked(true);
                radioPublic.setChecked(false);
                sharePrivateImage.setVisibility(View.INVISIBLE);
                sharePublicImage.setVisibility(View.VISIBLE);
                privacyOption = 1;
                privacyConfirmLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_share_publicly:
                radioPrivate.setChecked(false);
                radioPublic.setChecked(true);
                sharePrivateImage.setVisibility(View.INVISIBLE);
                sharePublicImage.setVisibility(View.VISIBLE);
                // Choosing public needs no confirmation, so the dialog closes at once.
                privacyOption = 0;
                privacyDialog.dismiss();
                break;
            // Confirms the private choice, swaps the indicator images and closes the dialog.
            case R.id.txv_btn_post:
                radioPrivate.setChecked(true);
                radioPublic.setChecked(false);
                sharePrivateImage.setVisibility(View.VISIBLE);
                sharePublicImage.setVisibility(View.INVISIBLE);
                privacyOption = 1;
                privacyConfirmLayout.setVisibility(View.VISIBLE);
                privacyDialog.dismiss();
                break;
            case R.id.txt_tooltip_record:
                hideTooltips();
                break;
            case R.id.txt_tooltip_remove:
                // Dismissing the remove tooltip is stored so it never reappears.
                AppPreferences.setFirstTimeRemove();
                tooltipRemoveLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Each tooltip belongs to a segment count: 0 for record, 1 for resume, 2 for remove. The one
     * matching the current count is hidden and stored as seen, and because the counts differ, at
     * most one branch fires.
     */
    private void hideTooltips() {
        if (!AppPreferences.isFirstTimeRecord() && segmentNames.size() == 0) {
            AppPreferences.setFirstTimeRecord();
            tooltipRecordLayout.setVisibility(View.GONE);

        }
        if (!AppPreferences.isFirstTimeResume() && segmentNames.size() == 1) {
            AppPreferences.setFirstTimeResume();
            tooltipRecordLayout.setVisibility(View.GONE);

        } else if (!AppPreferences.isFirstTimeRemove() && segmentNames.size() == 2) {
            AppPreferences.setFirstTimeRemove();
            tooltipRemoveLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Asks any installed app to pick a video; the choice returns under GALLERY_OPEN. If no app can
     * handle the pick, an error message is shown.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        try {
            startActivityForResult(intent, GALLERY_OPEN);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }

    }

    /**
     * Removal takes two taps. First the two lists are realigned by trimming whichever is longer,
     * deleting the files of any unmatched names.
     */
    private void removeLastSegment() {
        if (segmentNames.size() != segmentDurations.size()) {
            while (segmentDurations.size() > segmentNames.size())
                segmentDurations.remove(segmentDurations.size() - 1);
            while (segmentNames.size() > segmentDurations.size())
                FileUtils.deleteRecursively(segmentNames.remove(segmentNames.size() - 1));
        }
        // First tap: the last segment is highlighted by drawing it only as secondary progress.
        // Example: with durations [3000, 7000], primary goes to 3000 and secondary to 7000.
        if (removeSegmentButton.getTag().equals("select_segment")) {
            if (segmentDurations.size() > 1) {
                recordProgress.setSecondaryProgress(RecordCountDownTimer.currentProgress);
                recordProgress.setProgress(segmentDurations.get(segmentDurations.size() - 2));
            } else {
                recordProgress.setSecondaryProgress(RecordCountDownTimer.currentProgress);
                recordProgress.setProgress(0);
            }
            removeSegmentButton.setTag("delete_segment");
            removeSegmentButton.setBackgroundResource(R.drawable.btn_remove_part);
        } else {
            // Second tap: the last file and duration are deleted and everything rewinds to that
            // segment's start. Continuing the example, progress, the shared timer progress and the
            // options fragment's playback all move to 3000.
            if (segmentNames.size() > 0) {
                FileUtils.deleteRecursively(segmentNames.remove(segmentNames.size() - 1));
            }
            int segmentStart = segmentDurations.size() > 1 ? segmentDurations.get(segmentDurations.size() - 2) : 0;
            if (segmentDurations.size() > 0)
                segmentDurations.remove(segmentDurations.size() - 1);
            recordProgress.setSecondaryProgress(0);
            recordProgress.setProgress(segmentStart);
            RecordCountDownTimer.setCurrentProgress(segmentStart);
            if (optionsFragment != null)
                optionsFragment.seekTo(segmentStart);
            removeSegmentButton.setTag("select_segment");
            removeSegmentButton.setBackgroundResource(R.drawable.btn_remove_segment);
            // Removing the final segment returns the screen to its idle layout.
            if (segmentNames.size() == 0)
                resetRecordingUi();
            logEvent("Segment Removed");
            eventProperties.segments_count--;
        }

    }

    //Launch preview for get user choice and processing
    private void openPreview(Boolean fromGallery, String mediaPath) {
        // Packs the recording, crop, mode, motive and campaign data into the PreviewActivity
        // intent; the result comes back under OPEN_PREVIEW.
        Intent previewIntent = new Intent(activity, PreviewActivity.class);
        previewIntent.putExtra("event_props", JsonUtils.toJson(eventProperties));
        previewIntent.putExtra("record_mode", recordMode);
        previewIntent.putExtra("recording_width", previewTexture.getWidth());
        previewIntent.putExtra("recording_height", previewTexture.getHeight());

        // Crop bounds are fractions of screen height: a square the width of the preview, below the
        // top bar. Example: screen height 1920, dummyTop 300, width 1080 gives 0.156 and 0.719.
        previewIntent.putExtra("top_crop", dummyTop.getHeight() / (float) screenSize.y);
        previewIntent.putExtra("bottom_crop", (dummyTop.getHeight() + previewTexture.getWidth()) / (float) screenSize.y);
        if (deeplink != null)
            previewIntent.putExtra("deeplink", deeplink);
        // Each enhancement mode sends its segments, karaoke audio and the id of a different track
        // from songContainer.
        if (recordMode == 1) {
            previewIntent.putStringArrayListExtra("videoSegmentNames", segmentNames);
            previewIntent.putExtra("karaoke_audio_path", karaokeAudioPath);
            previewIntent.putExtra("enhancement_media_id", songContainer.getKaraoke_track().getId());
        } else if (recordMode == 2) {
            previewIntent.putStringArrayListExtra("videoSegmentNames", segmentNames);
            previewIntent.putExtra("karaoke_audio_path", karaokeAudioPath);
            previewIntent.putExtra("enhancement_media_id", songContainer.getAudio_track().getId());
            // Mode 2 also sends the options fragment's playback position when it is non-zero;
            // pauseAndGetPosition is called for both the check and the value.
            if (optionsFragment.pauseAndGetPosition() != 0)
                previewIntent.putExtra("audio_duration", optionsFragment.pauseAndGetPosition());
        } else if (recordMode == 3) {
            previewIntent.putStringArrayListExtra("videoSegmentNames", segmentNames);
            previewIntent.putExtra("karaoke_audio_path", karaokeAudioPath);
            previewIntent.putExtra("enhancement_media_id", songContainer.getReverse_dubsmash_track().getId());
        } else {
            // Mode 0 sends either the gallery media path or the recorded segment list, never both.
            previewIntent.putExtra("mediaFromGallery", fromGallery);
            if (fromGallery) {
                previewIntent.putExtra("mediaPath", mediaPath);
            } else {
                previewIntent.putStringArrayListExtra("videoSegmentNames", segmentNames);
            }
        }

        // Answers carry the question JSON and the privacy choice; external recordings carry the
        // caller's output path.
        if (motive == RecordingMotive.RECORD_ANSWER) {
            previewIntent.putExtra("question_asked", JsonUtils.toJson(question));
            previewIntent.putExtra("pending_answer_type", privacyOption);
        } else if (motive == RecordingMotive.RECORD_EXTERNAL)
            previewIntent.putExtra(MediaStore.EXTRA_OUTPUT, externalRecordingPath);

        previewIntent.putExtra("motive_record", motive);

        if (campaign != null) {
            previewIntent.putExtra("campaign_id", campaign.getId());
            previewIntent.putExtra("caption_text", campaign.caption_text);
        }
        previewIntent.putExtra("media_caption_txt", getMediaCaption());
        startActivityForResult(previewIntent, OPEN_PREVIEW);
        activity.overridePendingTransition(R.drawable.pull_from_right, R.anim.shrink);
    }

    /**
     * Only mode 2 with a song container has a caption, the audio track's caption text; any
     * exception, or any other case, yields null.
     */
    public String getMediaCaption() {
        try {
            if (songContainer != null && this.recordMode == 2) {
                return songContainer.getAudio_track().getCaption_text();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startTimer() {
        // Frame skipping is allowed in every enhancement mode and disabled only in mode 0.
        boolean canSkipFrame;
        if (recordMode == 0)
            canSkipFrame = false;
        else
            canSkipFrame = true;
        // The timer runs only for the remaining time. Example: maxDuration 90000 with 12000 ms
        // already recorded counts down 78000 ms.
        recordingTimer = new RecordCountDownTimer(maxDuration - RecordCountDownTimer.currentProgress, 1, recordProgress, recordToggle, timerText, (int) maxDuration, canSkipFrame);
        recordingTimer.setRecordListener(this);
        recordingTimer.start();
        recordProgress.setSecondaryProgress(0);
        recordingState = RecordingState.RECORDING;
        // The timer overlay is shown only if the user has not stopped recording in the meantime.
        if (isRecording) {
            timerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMaxLengthReached() {
        maxLengthReached = true;
        if (recordMode == 3) {
            new Handler().postDelayed(new MaxLengthTask(this), 500);
        } else if (recordingState == RecordingState.RECORDING) {
            isRecording = false;
            scheduleUiRefresh();
            if (recordMode == 0) {
                Toast toast = Toast.makeText(activity,
                        "Max Length Reached... ", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Stops the recorder and records the segment. On failure, the error is logged and
     * UndoSegmentTask is posted, while isRecording is left unchanged.
     */
    public void stopVideoRecording() {
        try {
            cameraManager.recorder.stop();
            finalizeSegment();
            isRecording = false;
        } catch (Exception exception) {
            Log.e(logTag, "stopVideoRecording()", exception);
            reportRecordingFailure();
        }
    }

    /**
     * Posts the undo work to the UI thread, so this can be called from whatever thread noticed the
     * failure.
     */
    final void reportRecordingFailure() {
        activity.runOnUiThread(new UndoSegmentTask(this));
    }

    /**
     * Closes the current segment from the shared timer progress, canceling the timer first so the
     * value stops changing.
     */
    private void finalizeSegment() {
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }
        if (segmentDurations.size() > 0) {
            // A segment is kept only if it advanced more than 1 ms past the previous end. Example:
            // previous end 5000 and now 5001 is discarded, along with its file when names
            // outnumber durations.
            if (RecordCountDownTimer.getCurrentProgress() - segmentDurations.get(segmentDurations.size() - 1) > 1)
                segmentDurations.add(RecordCountDownTimer.getCurrentProgress());
            else if (segmentDurations.size() < segmentNames.size()) {
                FileUtils.deleteRecursively(segmentNames.remove(segmentNames.size() - 1));
            }
        } else {
            if (RecordCountDownTimer.getCurrentProgress() > 1)
                segmentDurations.add(RecordCountDownTimer.getCurrentProgress());
            else if (segmentDurations.size() < segmentNames.size()) {
                FileUtils.deleteRecursively(segmentNames.remove(segmentNames.size() - 1));
            }
        }
        // When no segment survives, the screen returns to its idle layout.
        if (segmentDurations.size() == 0) {
            resetRecordingUi();
        }
    }

    public void showCameraError(RecorderErrorType errorType) {
        // Only the preview and media-recorder error types get a dialog; any other type returns
        // without showing or tracking anything.
        final String text;
        if (errorType == RecorderErrorType.ERROR_CAMERA_PREVIEW)
            text = "Some other application is using your camera.This is a rare bug in selected android devices and needs you to restart your device to access the camera.";
        else if (errorType == RecorderErrorType.ERROR_MEDIA_RECORDER)
            text = "There is some error in recording. Please try to close your recent app which was recording something or restart your device.";
        else return;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("Error!");
        builder.setMessage(text);
        // The dialog cannot be cancelled, so the OK button and DialogConfirmListener are the only
        // way out.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogConfirmListener(this));
        builder.create().show();
        trackEvent("Camera initialization error", recordMode, errorType.toString());
    }

    //Method to setup flash and all camera related ui elements
    private void setupCamera() {
        // Flash support is a device-level feature check; whether the button shows also depends on
        // the facing camera.
        hasFlash = activity.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        cameraManager.setFlashMode(FlashMode.OFF);

        if (cameraManager.hasCameras()) {
            camTypeButton.setVisibility(View.VISIBLE);
        } else {
            camTypeButton.setVisibility(View.GONE);
        }

        updateFlashVisibility();
    }

    /**
     * Flash is offered only when the device has one and the back camera is selected.
     */
    private void updateFlashVisibility() {
        if (hasFlash && cameraManager.getCameraFacing() == CameraFacing.BACK)
            flashButton.setVisibility(View.VISIBLE);
        else
            flashButton.setVisibility(View.GONE);
    }

    //Toggles flash; switching camera always turns it off
    private void toggleFlash(boolean cameraSwitching) {
        // Outside camera switches, the mode toggles between ON and OFF, and the icon follows it.
        if (!cameraSwitching && cameraManager.getFlashMode() != FlashMode.ON) {
            cameraManager.setFlashMode(FlashMode.ON);
            flashButton.setImageResource(R.drawable.record_flash_on);
        } else {
            cameraManager.setFlashMode(FlashMode.OFF);
            flashButton.setImageResource(R.drawable.record_flash_off);
        }
    }

    //Bring up the screen to self mode that will reset previous changes happened during preview
    private void resetRecordingMode() {
        // Returns the screen to mode 0 with a 90 s limit and the static marker, and removes the
        // options fragment. Because recordMode is already 0, the privacy branch runs only when
        // hasCameras is false and a question is set.
        previewTexture.setVisibility(View.VISIBLE);
        recordMode = 0;
        previewTexture.setVisibility(View.VISIBLE);
        RecordCountDownTimer.setCurrentProgress(0);
        recordProgress.setMax(90 * 1000);
        staticProgress.setVisibility(View.VISIBLE);
        maxDuration = 90 * 1000L;
        removeOptionsFragment();
        galleryButton.setVisibility(View.VISIBLE);
        if (cameraManager.hasCameras())
            camTypeButton.setVisibility(View.VISIBLE);
        else if (recordMode == 0 && question != null) {
            privacyOptions.setVisibility(View.VISIBLE);
            privacyOption = 0;
            sharePublicImage.setVisibility(View.VISIBLE);
        }
        pendingReset = false;

        // Only intro and answer recordings get the action menu back here.
        if (motive == RecordingMotive.RECORD_INTRO || motive == RecordingMotive.RECORD_ANSWER) {
            actionMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties only the in-memory segment lists and resets the shared progress and bar to zero for
     * the current maxDuration.
     */
    private void clearRecording() {
        segmentNames.clear();
        segmentDurations.clear();
        RecordCountDownTimer.setCurrentProgress(0);
        maxLengthReached = false;
        recordProgress.setMax((int) maxDuration);
        recordProgress.setProgress(0);
        recordProgress.setSecondaryProgress(0);
    }

    //Resets the whole UI to intial recording mode after recording completion
    final void resetRecordingUi() {
        clearRecording();
        if (cameraManager.hasCameras())
            camTypeButton.setVisibility(View.VISIBLE);
        updateFlashVisibility();
        actionMenu.setVisibility(View.GONE);
        removeSegmentButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        isIdle = true;
        switch (recordMode) {
            case 0:
                camTypeButton.setVisibility(View.VISIBLE);
                galleryButton.setVisibility(View.VISIBLE);
                if (motive == RecordingMotive.RECORD_INTRO || motive == RecordingMotive.RECORD_ANSWER || motive == RecordingMotive.RECORD_SELF_BLOG) {
                    actionMenu.setVisibility(View.VISIBLE);
                }
                resetRecordingMode();
                break;
            case 2:
                galleryButton.setVisibility(View.GONE);
                break;
            case 3:
                camTypeButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (recordMode != 0) {
            logEvent("Enhancement done");
        }
        // Privacy is hidden in enhancement modes, and shown again with a public default in mode 0
        // with a question.
        if (optionsFragment != null && recordMode != 0) {
            galleryButton.setVisibility(View.GONE);
            optionsFragment.rewindToStart();
            privacyOptions.setVisibility(View.GONE);
            privacyOption = 0;
        } else if (recordMode == 0 && question != null) {
            privacyOptions.setVisibility(View.VISIBLE);
            privacyOption = 0;
            sharePublicImage.setVisibility(View.VISIBLE);
        }
    }

    //Pauses an ongoing recording
    public void pauseIfRecording() {
        if (recordingTimer != null && isRecording) {
            isRecording = false;
            scheduleUiRefresh();
        }
    }

    @Override
    public void onPause() {
        // Recording is paused before the fragment leaves the foreground so the timer stops
        // counting.
        if (recordingTimer != null && isRecording) {
            isRecording = false;
            scheduleUiRefresh();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Disabling the listener stops orientation sensor callbacks once the views are gone.
        if (orientationListener != null)
            orientationListener.disable();
        super.onDestroyView();
    }

    //Stores the song container and schedules the options fragment for the given mode
    public void setRecordingMode(int newRecordingMode, AudioVideoContainer container) {
        this.songContainer = container;
        if (container == null) {
            Log.e(logTag, "Error setRecordingMode: songCOntainer null");
            return;
        } else if (newRecordingMode == 3 && previewTexture != null)
            previewTexture.setVisibility(View.GONE);
        recordingSource = newRecordingMode;
        pendingOptionsSetup = true;

    }

    //Applies the record mode, karaoke audio and max duration
    public void setRecordingConfig(int newRecordingMode, String karaoke_audio_path, int duration) {
        recordMode = newRecordingMode;
        karaokeAudioPath = karaoke_audio_path;
        maxDuration = duration;
        recordProgress.setMax(duration);
        staticProgress.setVisibility(View.GONE);
        resetRecordingUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // A picked video is previewed by its Uri string once the camera has been released.
            case GALLERY_OPEN:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedVideoUri = data.getData();
                    cameraManager.releaseRecorder();
                    cameraManager.releaseCamera();
                    openPreview(true, selectedVideoUri.toString());
                }
                break;
            case OPEN_ANSWER_QUESTION:
                if (resultCode == Activity.RESULT_OK) {
                    QuestionObject qObj = JsonUtils.fromJson(data.getStringExtra("question_obj"), QuestionObject.class);
                    if (qObj != null) {
                        question = qObj;
                        applyQuestionLabel();
                        // Privacy options show for a newly chosen question except in modes 1 and
                        // 2.
                        if (recordMode != 2 && recordMode != 1) {
                            privacyOptions.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case OPEN_PREVIEW:
                // A successful preview ends the recording screen, except for external recordings,
                // and then passes the preview's extras to the share screen.
                if (resultCode == Activity.RESULT_OK) {
                    if (motive != RecordingMotive.RECORD_EXTERNAL)
                        finishRecording(true, null);
                    activity.openShare(data.getExtras());
                }

                break;
            case RECORD_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The picker can ask this screen to close; that path finishes as cancelled.
                    boolean shouldFinish = bundle.getBoolean("simply_finish");
                    if (shouldFinish)
                        finishRecording(false, null);
                }
                break;
            case EXTERNAL_RECORD_REQUEST:
                // The result code is not read here; an external recording always finishes as
                // successful with the returned Uri.
                if (motive == RecordingMotive.RECORD_EXTERNAL)
                    finishRecording(true, data.getData());
                break;
            default:
                break;
        }
    }

    /**
     * Changes to the fragment back stack are put off while the activity is paused; optionsRemoved
     * makes onResume repeat the removal. The child is stopped directly, then its back-stack entry
     * is popped.
     */
    public void removeOptionsFragment() {
        if (activity.isPaused())
            optionsRemoved = true;
        else {
            optionsRemoved = false;
            android.support.v4.app.FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.root_video_options);
            if (fragment instanceof RecordingFragment) {
                optionsFragment = (RecordingFragment) fragment;
                optionsFragment.onStop();
                fragmentManager.popBackStack();
                optionsFragment = null;
            }
        }
    }

    /**
     * Always releases the camera, clears segments, pops the activity's back stack and finishes the
     * activity. On success, the result carries the external Uri, or the question id, or nothing
     * extra; otherwise it is CANCELED and "Screen closed" is logged.
     */
    public void finishRecording(boolean completesSuccessfully, Uri data) {
        cameraManager.releaseCamera();
        clearRecording();
        if (optionsFragment != null)
            optionsFragment.dismissProgress();
        activity.getSupportFragmentManager().popBackStack();
        if (completesSuccessfully) {
            if (motive == RecordingMotive.RECORD_EXTERNAL) {
                Intent intent = new Intent();
                intent.setData(data);
                activity.setResult(Activity.RESULT_OK, intent);
            } else if (question != null) {
                Intent intent = new Intent();
                intent.putExtra("questionId", question.getId());
                activity.setResult(Activity.RESULT_OK, intent);
            } else activity.setResult(Activity.RESULT_OK);
        } else {
            logEvent("Screen closed");
            activity.setResult(Activity.RESULT_CANCELED);
        }

        activity.finish();
    }

    /**
     * A question turns the recording into an answer keyed by the question id; failing that, a
     * campaign's placeholder text fills the label.
     */
    private void applyQuestionLabel() {
        if (question != null) {
            entityId = question.getId();
            questionBody.setText(question.getBody());
            questionBody.setVisibility(View.VISIBLE);
            motive = RecordingMotive.RECORD_ANSWER;
        } else if (campaign != null) {
            questionBody.setText(campaign.caption_text_placeholder);
            questionBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes applyQuestionLabel, returning to a self blog with no privacy choice.
     */
    private void clearQuestion() {
        privacyOptions.setVisibility(View.GONE);
        question = null;
        entityId = "self_blog";
        questionBody.setVisibility(View.INVISIBLE);
        motive = RecordingMotive.RECORD_SELF_BLOG;
    }

    /**
     * Keeps a single active dialog by dismissing any dialog still showing. The flag picks between
     * the almost-done and discard wordings.
     */
    public void showDiscardDialog(boolean showAlmostDoneMsg) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        mBuilder.setTitle(showAlmostDoneMsg ? getString(R.string.almost_done_lbl) : getString(R.string.are_you_sure_lbl));
        mBuilder.setMessage(showAlmostDoneMsg ? getString(R.string.discard_download_lbl) : getString(R.string.discard_video_goback_lbl));
        mBuilder.setPositiveButton(showAlmostDoneMsg ? getString(R.string.lbl_record) : getString(R.string.discard_video_keeprecord_lbl), new DialogCancelListener(this));
        mBuilder.setNegativeButton(showAlmostDoneMsg ? getString(R.string.no_thanks_lbl) : getString(R.string.discard_lbl), new DialogDismissListener(this));
        activeDialog = mBuilder.create();
        activeDialog.show();
    }

    /**
     * The description is prepended directly to the fixed message with no separator.
     */
    public void showNetworkError(String description) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        mBuilder.setTitle("Network failure occoured");
        mBuilder.setMessage(description + "Your network has failed. Want to give it a one more try");
        mBuilder.setPositiveButton("Yes", new DialogRetryListener(this));
        mBuilder.setNegativeButton("No", new DialogNegativeListener(this));
        activeDialog = mBuilder.create();
        activeDialog.show();
    }

    /**
     * Returns true when the back press is consumed. First a recording is paused, then segments
     * prompt a discard dialog. After that, an enhancement mode is reset to mode 0 and may reopen a
     * picker. Every other path in the last branch ends in finishRecording and returns false,
     * including the one that collapses the menu.
     */
    public boolean handleBackPress() {
        if (isRecording) {
            isRecording = false;
            scheduleUiRefresh();
            return true;
        } else if (segmentNames.size() > 0) {
            showDiscardDialog(false);
            return true;
        } else {
            if (actionMenu.isExpanded())
                actionMenu.collapse();
            else if (recordMode != 0) {
                resetRecordingMode();
                if (motive == RecordingMotive.RECORD_ANSWER || motive == RecordingMotive.RECORD_INTRO) {
                    // Answers without a track go back to loadAnswerMode; chosen enhancements
                    // reopen categories from songContainer's category.
                    if (awaitingAnswerMode) {
                        loadAnswerMode();
                        recordingSource = 0;
                        return true;
                    } else if (enhancementPending) {
                        activity.openSongCategoryForResult(null, recordingSource, songContainer.getCategory_id(), "", false, -1);
                        recordingSource = 0;
                        return true;
                    }
                } else if (motive == RecordingMotive.RECORD_EXTERNAL && enhancementPending) {
                    activity.openSongCategoryForResult(null, recordingSource, songContainer.getCategory_id(), "", false, -1);
                    recordingSource = 0;
                    return true;
                }
            }
            recordingSource = 0;
            FranklyApplication.isRunning = false;
            finishRecording(false, null);
            return false;
        }
    }

    /**
     * Requires a question with an author. A new dialog is built on every call, and its choices are
     * handled in onClick.
     */
    private void showPrivacyDialog() {
        privacyDialog = new Dialog(activity);
        privacyDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View segmentPrivacyView = LayoutInflater.from(activity).inflate(R.layout.dialog_answer_privacy, null);
        ((TextView) segmentPrivacyView.findViewById(R.id.tv_user_name)).setText(question.getQuestion_author().getFull_name());
        radioPublic = (RadioButton) segmentPrivacyView.findViewById(R.id.radio_public);
        radioPrivate = (RadioButton) segmentPrivacyView.findViewById(R.id.radio_private);
        // Private is preselected when option 1 was chosen before.
        if (privacyOption == 1) {
            radioPrivate.setChecked(true);
        }
        privacyConfirmLayout = (RelativeLayout) segmentPrivacyView.findViewById(R.id.root_privacy_confirm_views);
        segmentPrivacyView.findViewById(R.id.ll_share_publicly).setOnClickListener(this);
        segmentPrivacyView.findViewById(R.id.ll_share_privately).setOnClickListener(this);
        segmentPrivacyView.findViewById(R.id.txv_btn_post).setOnClickListener(this);


        String dpPath = question.getQuestion_author().getProfile_picture();
        // The author's picture is loaded only when a path exists; otherwise the layout's default
        // image stays.
        if (dpPath != null) {
            com.nostra13.universalimageloader.core.DisplayImageOptions imageOption = CircularImageView.createOptions(R.drawable.placeholder_profile_person);
            ((CircularImageView) segmentPrivacyView.findViewById(R.id.user_image)).displayImage(imageOption, dpPath);
        }
        privacyDialog.setContentView(segmentPrivacyView);
        privacyDialog.show();
    }

    /**
     * Reports the event under the current record mode with no error.
     */
    private void logEvent(String event) {
        trackEvent(event, recordMode, null);
    }

    /**
     * Refreshes the shared properties, then overrides the enhancement type with the given mode,
     * which can differ from the current one, such as 2 for dub init. A null error clears any
     * earlier error.
     */
    private void trackEvent(String event, int recordMode, String error) {
        buildEventProperties();
        eventProperties.enhancement_type = Analytics.getVideoTypeName(recordMode);
        eventProperties.entity_error = error;
        Analytics.sendEvent(activity, event, eventProperties);
    }

    private void enableOrientationListener() {
        // The listener holds this fragment; onDestroyView disables it.
        orientationListener = new OrientationListener(
                this, activity, SensorManager.SENSOR_DELAY_NORMAL);
        orientationListener.enable();
    }

    private void setupAlphaAnimation() {
        // Fades rotateLayout from transparent to opaque over 1000 ms; OverlayAnimatorListener
        // reacts to animation events.
        alphaAnimator = ObjectAnimator.ofFloat(rotateLayout, "Alpha", 0f, 1f);
        alphaAnimator.setDuration(1000).addListener(new OverlayAnimatorListener(this));
    }

    /**
     * Used for intros: the bottom bar is 50 dp plus half the height-width difference, and the top
     * bar takes the rest, leaving a square area the width of the screen. Example at 1080x1920,
     * density 3: bottom 150+420=570, top 1920-570-1080=270.
     */
    private void adjustDummyLayouts() {
        Float scale = getResources().getDisplayMetrics().density;
        float offset = (screenSize.y / 2 - screenSize.x / 2);
        int btmLayoutHeight = (int) (50 * scale + offset);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dummyBottom.getLayoutParams();
        layoutParams.height = btmLayoutHeight;
        dummyBottom.setLayoutParams(layoutParams);
        dummyBottom.forceLayout();
        layoutParams = (RelativeLayout.LayoutParams) dummyTop.getLayoutParams();
        layoutParams.height = (screenSize.y - btmLayoutHeight - screenSize.x);
        dummyTop.setLayoutParams(layoutParams);
        dummyTop.forceLayout();

    }

    /**
     * Lengths are reported in whole seconds by integer division, so 12750 ms of progress becomes
     * 12.
     */
    public RecordingEventProperties buildEventProperties() {
        eventProperties.enhancement_type = Analytics.getVideoTypeName(recordMode);
        eventProperties.entity_type = Analytics.getMotiveName(motive);
        eventProperties.max_recording_length = maxDuration / 1000;
        eventProperties.video_recorded_length = RecordCountDownTimer.currentProgress / 1000;
        return eventProperties;
    }
}
