/*
 * Shows a recorded, shared or gallery video for editing before it is handed back: playback runs
 * through an EffectRenderer that applies the chosen filter and any crop, and a second player and
 * renderer feed a small thumbnail preview. Panels for filter, music and cover frame, plus two text
 * captions, slide in and out one at a time. Intent extras decide the source, the recording motive
 * and the record mode; onStart merges recorded segments on a worker thread, and onSurfaceReady
 * only plays once isReadyToPlay is set. Panel changes are chained through animation callbacks:
 * hiding the current panel ends in onAnimationEnd, which opens the pending one. On done the edits
 * are packed into a PendingVideoModel or an EditableProfileObject and returned as the activity
 * result, unless a selected music track still needs AudioCutTask first.
 */
package me.frankly.view.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.view.text.action.ItemListener;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.Filter;
import me.frankly.model.newmodel.MusicTrack;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.model.video.VideoProcessing;
import me.frankly.render.EffectRenderer;
import me.frankly.servicereceiver.ProfileUploadingService;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.Utilities;
import me.frankly.util.VideoUtils;
import me.frankly.util.VideoValidationResult;
import me.frankly.view.BariolEditTextView;
import me.frankly.view.FranklyRecyclerView;
import me.frankly.view.effects.EffectsPanel;
import me.frankly.view.fragment.AudioOptionsFragment;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.CaptionFragment;

/**
 * The activity is its own listener for panel and caption animations, the main preview TextureView,
 * view clicks and the bottom caption's editor actions; helper objects such as the seek listeners
 * and the task classes are given the activity itself as their argument.
 */
public class PreviewActivity extends BaseActivity implements Animator.AnimatorListener, TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener, ItemListener {
    static final String TAG = PreviewActivity.class.getSimpleName();

    ImageButton btnBack;
    ImageButton btnDone;
    TextView tvShare;
    private TextureView previewTexture;
    ImageView thumbImage;
    private RelativeLayout topButtonsLayout;
    private TextView tvTitle;
    ImageView filteredPreview;
    private UniversalUser currentUser;
    /**
     * True until the first window focus, when view sizes are known and the starting panel layout
     * is applied once.
     */
    private boolean isFirstFocus = true;

    /**
     * Source video size in pixels from readVideoDimensions, already swapped for 90 or 270 degree
     * rotation; the crop and fit math in both play methods divides by them, so they must be set
     * before playback is built.
     */
    private float videoWidth, videoHeight;
    ProgressBar thumbsProgress;
    SeekBar videoSeekBar;

    /**
     * Starts as a default Filter so getId and getText can be called before the user picks one;
     * applyFilter replaces it.
     */
    private Filter selectedFilter = new Filter();
    private EffectRenderer effectRenderer;
    SurfaceTexture previewSurface;

    View rootEditOptions;
    private View dummyViewBottom;
    TextView tvSwipeHint;
    RelativeLayout coverLayout;
    /**
     * Size used for the recording, taken from the intent for record modes 0 and 2, otherwise the
     * device screen size.
     */
    private int screenHeight, screenWidth;

    View imgAddMeme;
    private View imgChooseCover, imgMusicMerge, imgFilterList; // Video Edit Options
    BariolEditTextView captionTop, captionBottom;
    FranklyRecyclerView coverFramesView;

    View rootFilterList, rootAudioMerge;

    private View rootTooltips, rootTooltipMusic, rootTooltipCover;
    View rootTooltipMeme;

    AudioOptionsFragment editFragment;

    private SeekBar audioVolumeBar, videoVolumeBar;

    /**
     * Size of the video area inside the preview texture, computed in playLocalVideo when the
     * renderer is created; toggleCaptions uses renderHeight to pin the captions to that area's
     * edges.
     */
    private int renderWidth, renderHeight;
    int pendingAnswerStateIndex;

    private String captionText;

    private QuestionObject questionObject;
    /**
     * Passed on unchanged to PendingVideoModel.setPrivate_answer; read from the intent only for
     * answer recordings, 0 otherwise.
     */
    private int pendingAnswerType = 0;
    /**
     * When true, submitVideo and saveProfileVideo finish even though a music track path is set;
     * while false with a track selected they run AudioCutTask instead.
     */
    boolean audioMerged;
    /**
     * currentAddOn is the panel now shown; pendingAddOn is the one asked for, and onAnimationEnd
     * opens it and copies it into currentAddOn once the old panel's hide animation ends.
     */
    PreviewMode currentAddOn;
    private PreviewMode pendingAddOn;

    // Video Effects
    View rootTextureThumb;
    private TextureView textureThumb;
    /**
     * isPlayable gates every start of mediaPlayer, thumbPlayerReady gates playThumbVideo, and
     * surfaceAvailable follows the main texture's available and destroyed callbacks.
     */
    boolean thumbPlayerReady, thumbReady, isPlayable, isThumbPrepared, surfaceAvailable;
    /**
     * False until the merged or copied video is ready at videoPath; onStart restarts the segment
     * merge while it is false, and onSurfaceReady only plays once it is true.
     */
    boolean isReadyToPlay = false;
    /**
     * Fractions of the source frame from 0 to 1; they are reset in playLocalVideo and copied into
     * VideoProcessing on submit so the output uses the same crop as the preview.
     */
    private float leftCrop, rightCrop, topCrop, bottomCrop;

    // Video options
    int videoProgress, audioProgress;

    Bitmap galleryBitmap;
    // Paths
    private String enhancementMediaId;
    String filePrefix;
    String reverseAudioPath = null;
    // Audio track of the video, extracted or merged, that the audio options work on
    String mergedAudioPath;

    /**
     * Record mode from the intent: 0 and 2 carry segments with a karaoke audio path, 1 takes the
     * openPostByUser branch in proceedAfterPreview, and 3 carries segments with a reverse audio
     * path and has no filter panel.
     */
    int recordMode;

    // If part of Karaoke
    String karaokePath = null;


    MediaPlayer thumbPlayer, mediaPlayer;
    boolean tooltipShown = false;
    // Segments
    long videoDuration;
    /**
     * Names of the recorded segments to merge; null for shared or gallery videos, which makes
     * startSegmentMerge do nothing.
     */
    ArrayList<String> segmentNames;
    private Thread mergeThread;
    private EffectsPanel movieEffectHelper;
    ArrayList<Drawable> drawables;
    private MusicTrack musicTrack;

    // Video output and thumbnail
    String externalOutputPath, videoPath;
    String thumbPath;
    private RecordingEventProperties eventProperties;
    /**
     * Which step the screen is in: playback, the add-title fragment, or copying a gallery video;
     * several playback calls check it before starting the player.
     */
    PreviewState previewState;
    StorageLocation videoSource;
    Point screenSize;
    float displayDensity;
    /**
     * thumbInterval is a third of the video duration in milliseconds, set in loadVideoMetadata.
     */
    int framesPerScreen, thumbInterval;
    // Half the seek bar thumb's width, to centre the preview frame over the thumb
    int thumbHalfWidth;
    // Set when a seek bar change comes from code and must not seek the main player
    boolean skipNextSeek;
    VideoProcessing.RecordingMotive recordingMotive;

    String statusText;

    FragmentManager fragmentManager;

    /**
     * Kept open after loadVideoMetadata and released in onDestroy.
     */
    MediaMetadataRetriever metadataRetriever = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts in playback state; showAddTitleScreen and handleGalleryVideo move it on.
        previewState = PreviewState.VIDEO_PREVIEW;

        currentUser = AppPreferences.getCurrentUser();
        // Must run before readIntentExtras, which reads screenSize for the default recording size;
        // readIntentExtras in turn must run before the motive check and trackEvent below, which
        // use the motive and eventProperties it sets.
        initScreenMetrics();
        readIntentExtras(getIntent());

        trackEvent("Preview init", eventProperties);

        tvSwipeHint = (TextView) findViewById(R.id.tv_recans_swipe);
        tvSwipeHint.setVisibility(View.GONE);

        previewTexture = (TextureView) findViewById(R.id.tv_recans_preview);
        rootTooltips = findViewById(R.id.root_tooltips);
        rootTooltipMusic = findViewById(R.id.root_tooltip_music);
        rootTooltipCover = findViewById(R.id.root_tooltip_cover);
        rootTooltipMeme = findViewById(R.id.root_tooltip_meme);
        rootTooltipMusic.setOnClickListener(this);
        rootTooltipCover.setOnClickListener(this);
        rootTooltipMeme.setOnClickListener(this);
        previewTexture.setSurfaceTextureListener(this);
        previewTexture.setClickable(false);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        btnDone = (ImageButton) findViewById(R.id.ib_done);
        btnDone.setOnClickListener(this);

        dummyViewBottom = findViewById(R.id.dummy_view_bottom);

        tvShare = (TextView) findViewById(R.id.tv_share);
        // Only self-blog recordings keep the done button; every other motive shows the share text
        // instead, which leads to the same onDoneClicked.
        if (recordingMotive != VideoProcessing.RecordingMotive.RECORD_SELF_BLOG) {
            tvShare.setOnClickListener(this);
            tvShare.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.GONE);
        }

        thumbImage = (ImageView) findViewById(R.id.image_recans_thumb1);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        topButtonsLayout = (RelativeLayout) findViewById(R.id.rl_recans_top_buttons);
        topButtonsLayout.setOnClickListener(this);

        coverFramesView = (FranklyRecyclerView) findViewById(R.id.rv_coverframes);

        filteredPreview = (ImageView) findViewById(R.id.iv_filtered_preview);
        filteredPreview.setOnClickListener(this);

        coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
        thumbsProgress = (ProgressBar) findViewById(R.id.pb_load_thumbs);
        videoSeekBar = (SeekBar) findViewById(R.id.seek_video);

        rootEditOptions = findViewById(R.id.root_edit_options);

        imgAddMeme = findViewById(R.id.img_add_meme);
        imgAddMeme.setOnClickListener(this);

        imgChooseCover = findViewById(R.id.img_choose_cover);
        imgChooseCover.setOnClickListener(this);

        imgMusicMerge = findViewById(R.id.img_music_merge);
        imgMusicMerge.setOnClickListener(this);

        imgFilterList = findViewById(R.id.img_filter_list);
        imgFilterList.setOnClickListener(this);

        captionTop = (BariolEditTextView) findViewById(R.id.edt_caption_top);
        captionBottom = (BariolEditTextView) findViewById(R.id.edt_caption_bottom);

        captionTop.setTypeface(AppHelper.loadTypeface(this, "oswald_bold"));
        captionBottom.setTypeface(AppHelper.loadTypeface(this, "oswald_bold"));

        // Registers the activity as the bottom caption's action listener, so its onActionDone runs
        // the same path as the done button.
        captionBottom.setActionListener(true, this);
        captionTop.clearFocus();
        captionBottom.clearFocus();
        captionTop.setOnEditorActionListener(new EditorActionListener(this));

        rootFilterList = findViewById(R.id.root_filter_list);
        rootAudioMerge = findViewById(R.id.root_audio_merge);

        editFragment = new AudioOptionsFragment();
        fragmentManager = getSupportFragmentManager();

        // The audio options fragment is added at once so getAudioPath, pausePlayer and the other
        // calls from this activity have an instance from the start; its views live in
        // root_audio_merge.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.root_audio_merge, editFragment);
        transaction.commit();

        audioVolumeBar = (SeekBar) findViewById(R.id.seekbar_audio);
        videoVolumeBar = (SeekBar) findViewById(R.id.seekbar_video);

        // Both volume bars run 0 to 100 with full secondary progress; videoProgress and
        // audioProgress mirror the starting values 99 and 50 so getAudioProgress has a value
        // before the user moves a bar.
        videoVolumeBar.setMax(100);
        videoVolumeBar.setProgress(99);
        videoVolumeBar.setSecondaryProgress(100);
        videoProgress = 99;
        videoVolumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        audioVolumeBar.setMax(100);
        audioVolumeBar.setProgress(50);
        audioProgress = 50;
        audioVolumeBar.setSecondaryProgress(100);
        audioVolumeBar.setOnSeekBarChangeListener(new AudioSeekListener(this));

        // Created up front so onPause and onResume can query it before playLocalVideo has run.
        mediaPlayer = new MediaPlayer();

        // Captions are forced to upper case and capped at 19 characters each.
        captionBottom.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(19)});
        captionTop.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(19)});
        rootTextureThumb = findViewById(R.id.root_texture_thumb);
        textureThumb = (TextureView) findViewById(R.id.texture_thumb);
        textureThumb.setSurfaceTextureListener(new ThumbSurfaceListener(this));
        movieEffectHelper = new EffectsPanel(this);
    }

    /**
     * Frees the thumbnail pipeline only; the main player and renderer go through releasePlayer.
     * Clearing isThumbPrepared lets the thumbnail be prepared again later.
     */
    final void releaseResources() {
        if (thumbPlayer != null) {
            thumbPlayer.release();
            thumbPlayer = null;
        }
        if (thumbRenderer != null) {
            thumbRenderer.release();
            thumbRenderer = null;
        }
        isThumbPrepared = false;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from other screens, until the video is ready;
        // startSegmentMerge itself skips the work when there are no segments or a merge thread is
        // still alive.
        if (!isReadyToPlay) {
            startSegmentMerge();
        }
    }

    public int getAudioProgress() {
        return audioProgress;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Done on first focus rather than in onCreate because the panels and captions are moved by
        // their measured heights, which are only known after layout.
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false;
            toggleCaptions(false);

            // The filter and meme flags are written in both branches, so each screen sets them
            // afresh instead of keeping what an earlier screen left.
            if (Build.VERSION.SDK_INT < 18 || recordMode == 3) {
                PreviewMode.FILTER.setEnabled(false);
                imgFilterList.setVisibility(View.GONE);
                findViewById(R.id.root_tooltip_filter_for_weight).setVisibility(View.GONE);
                toggleFilterPanel(false);
            } else {
                PreviewMode.FILTER.setEnabled(true);
            }

            if (Build.VERSION.SDK_INT < 18 || recordingMotive == VideoProcessing.RecordingMotive.RECORD_INTRO) {
                PreviewMode.MEME.setEnabled(false);
                imgAddMeme.setVisibility(View.GONE);
                rootTooltipMeme.setVisibility(View.GONE);
            } else {
                PreviewMode.MEME.setEnabled(true);
            }
            if ("no_ndk".equals("armeabi_v7a")) {
                PreviewMode.MUSIC.setEnabled(false);
                imgMusicMerge.setVisibility(View.GONE);
                rootTooltipMusic.setVisibility(View.GONE);
            }

            // Record mode 3 opens with the music panel, or the cover panel when music is off, and
            // marks that option's tooltip as seen; other modes open with filters. Setting
            // currentAddOn and pendingAddOn to the same value keeps onAnimationEnd from opening a
            // second panel when the hide animations started above finish.
            if (recordMode == 3) {
                if (PreviewMode.MUSIC.getEnabled()) {
                    toggleCoverPanel(false);
                    imgMusicMerge.setSelected(true);
                    rootAudioMerge.setVisibility(View.VISIBLE);
                    currentAddOn = PreviewMode.MUSIC;
                    pendingAddOn = PreviewMode.MUSIC;
                    AppPreferences.setAddMusicOptionShown();
                } else {
                    toggleMusicPanel(false);
                    imgChooseCover.setSelected(true);
                    coverLayout.setVisibility(View.VISIBLE);
                    currentAddOn = PreviewMode.COVER;
                    pendingAddOn = PreviewMode.COVER;
                    AppPreferences.setCoverOptionsShown();
                }
            } else {
                toggleMusicPanel(false);
                toggleCoverPanel(false);
                imgFilterList.setSelected(true);
                rootFilterList.setVisibility(View.VISIBLE);
                currentAddOn = PreviewMode.FILTER;
                pendingAddOn = PreviewMode.FILTER;
            }
            updateTitleForAddOn();
        }

    }

    /**
     * Sets source, motive, output file prefix, record mode and segment data from the intent; it is
     * run from onCreate and again from onActivityResult after the login screen returns.
     */
    private void readIntentExtras(Intent intent) {
        enhancementMediaId = intent.getStringExtra("enhancement_media_id");


        // Defaults; modes 0 and 2 may replace these with the recording size below.
        screenHeight = screenSize.y;
        screenWidth = screenSize.x;
        // A share from another app plays an external file as a self blog when the user is logged
        // in; otherwise the login screen opens with request code 10 and this method runs again
        // when it returns with a login.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            if (FranklyApi.hasAccessToken()) {
                videoSource = StorageLocation.EXTERNAL;
                recordingMotive = VideoProcessing.RecordingMotive.RECORD_SELF_BLOG;
                handleGalleryVideo((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else {
                Intent splashIntent = new Intent(this, SplashActivity.class);
                splashIntent.setAction(Intent.ACTION_SEND);
                startActivityForResult(splashIntent, 10);
            }
        } else {
            videoSource = StorageLocation.INTERNAL;
            boolean fromGallery = intent.getBooleanExtra("mediaFromGallery", false);

            recordingMotive = ((VideoProcessing.RecordingMotive) intent.getSerializableExtra("motive_record"));
            // A missing motive is treated as a self blog.
            if (recordingMotive == null) {
                recordingMotive = VideoProcessing.RecordingMotive.RECORD_SELF_BLOG;
            }

            // The prefix names the thumbnail file and is returned as questionId; e.g. an answer to
            // question 42 gives "42_".
            if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_ANSWER) {
                questionObject = JsonUtils.fromJson(intent.getStringExtra("question_asked"), QuestionObject.class);
                filePrefix = questionObject.getId() + "_";
                pendingAnswerType = intent.getIntExtra("pending_answer_type", 0);
            } else if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_INTRO) {
                filePrefix = "intro_" + currentUser.getId() + "_";
            } else if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_EXTERNAL) {
                externalOutputPath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
                filePrefix = "external_recording_";
            } else {
                filePrefix = "vlog_";
            }

            recordMode = intent.getIntExtra("record_mode", 0);


            if (fromGallery) {
                Uri videoUri = Uri.parse(intent.getStringExtra("mediaPath"));
                handleGalleryVideo(videoUri);
            } else {

                // Modes 0 and 2 take both the segments and the size they were recorded at, falling
                // back to the screen size; mode 3 gets its audio under the same karaoke key but
                // keeps it as reverseAudioPath.
                if (recordMode == 2 || recordMode == 0) {
                    segmentNames = intent.getStringArrayListExtra("videoSegmentNames");
                    karaokePath = intent.getStringExtra("karaoke_audio_path");
                    screenHeight = intent.getIntExtra("recording_height", screenSize.y);
                    screenWidth = intent.getIntExtra("recording_width", screenSize.x);
                } else if (recordMode == 3) {
                    segmentNames = intent.getStringArrayListExtra("videoSegmentNames");
                    reverseAudioPath = intent.getStringExtra("karaoke_audio_path");
                }
            }

        }

        // A missing "event_props" extra falls back to empty properties, because the screen fields
        // are written on the parsed object straight away.
        eventProperties = JsonUtils.fromJson(intent.getStringExtra("event_props"), RecordingEventProperties.class);
        if (eventProperties == null) {
            eventProperties = JsonUtils.fromJson("{}", RecordingEventProperties.class);
        }
        if (AppPreferences.isRecordOnBoarding()) {
            eventProperties.screen_type = "onboarding";
        } else {
            eventProperties.screen_type = "video preview";
        }
        eventProperties.screen_name = "video preview";
    }

    /**
     * Starts MergeSegmentsTask on a plain thread; the reference in mergeThread is what stops a
     * second merge while one is still alive, for example when onStart runs again during a long
     * merge.
     */
    private void startSegmentMerge() {
        if (segmentNames != null && segmentNames.size() > 0) {
            if (mergeThread != null && mergeThread.isAlive()) {
                return;
            }
            final MergeSegmentsTask mergeSegmentsTask = new MergeSegmentsTask(this);
            Thread startMergeSegmentsThread = new Thread(mergeSegmentsTask);
            mergeThread = startMergeSegmentsThread;
            startMergeSegmentsThread.start();
        }
    }

    // =====================================================================
    // Surface Texture
    public void onSurfaceReady() {

        // Called when the texture becomes available; playback starts only if the video is also
        // ready, since both a surface to draw into and a file at videoPath are needed.
        if (previewTexture.getSurfaceTexture() != null && isReadyToPlay) {
            playLocalVideo();
        }
    }

    /**
     * Builds the main pipeline: an EffectRenderer sized to the texture, whose input texture the
     * MediaPlayer decodes into, so the filter applies to every frame. Returns early while the
     * texture has no size yet. Every failure, including a bad videoPath, is caught and logged,
     * leaving the player unprepared.
     */
    final void playLocalVideo() {
        if (previewTexture.getWidth() <= 0 || previewTexture.getHeight() <= 0) {
            return;
        }
        try {
            // The renderer and its computed size are kept across calls; only the first call after
            // releasePlayer recomputes the crop and render size.
            if (effectRenderer == null) {
                renderWidth = previewTexture.getWidth();
                renderHeight = previewTexture.getHeight();
                topCrop = 0;
                leftCrop = 0;
                bottomCrop = 1;
                rightCrop = 1;
                // Intro videos are cropped to a centred square; e.g. a 720x1280 portrait video
                // gives topCrop (640 - 360) / 1280 = 0.21875 and bottomCrop 0.78125, and the
                // render area becomes as tall as it is wide.
                if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_INTRO) {
                    // Crop to a centered square
                    if (videoWidth < videoHeight) {
                        topCrop = ((videoHeight / 2) - (videoWidth / 2)) / videoHeight;
                        bottomCrop = 1 - topCrop;
                    } else {
                        leftCrop = ((videoWidth / 2) - (videoHeight / 2)) / videoWidth;
                        rightCrop = 1 - leftCrop;
                    }
                    renderHeight = renderWidth;
                } else {
                    // Other videos are fitted inside the texture keeping their aspect ratio. On a
                    // 1080x1920 texture (ratio 1.78) a 1280x720 video has ratio 0.5625, so
                    // renderHeight = 1080 * 0.5625 = 607; a taller video with ratio 2.0 keeps the
                    // full height and gets renderWidth = 1920 / 2 = 960.
                    float ratio = (float) previewTexture.getHeight() / previewTexture.getWidth();
                    float videoRatio = videoHeight / videoWidth;
                    if (videoRatio > ratio) {
                        renderWidth = (int) (previewTexture.getHeight() * (1 / videoRatio));
                    } else {
                        renderHeight = (int) (previewTexture.getWidth() * videoRatio);
                    }
                }
                effectRenderer = new EffectRenderer(this, previewTexture.getSurfaceTexture(), previewTexture.getWidth(),
                        previewTexture.getHeight(), renderWidth, renderHeight,
                        leftCrop, rightCrop, topCrop, bottomCrop, null, null);

            }
            previewSurface = effectRenderer.getInputTexture();
            // The renderer's input texture may not exist right after construction, so this polls
            // up to 60 times, 10 ms apart, about 0.6 seconds on the calling thread.
            int quickTimes = 0;
            while (previewSurface == null && quickTimes < 60) {
                quickTimes++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                previewSurface = effectRenderer.getInputTexture();
            }
            // With no input texture the renderer is dropped and the player draws straight onto the
            // preview texture, without filtering.
            if (previewSurface != null) {
                // The filter is applied only in plain preview and not in record mode 3, where the
                // filter panel is turned off.
                if (previewState == PreviewState.VIDEO_PREVIEW && recordMode != 3) {
                    tvSwipeHint.setVisibility(View.GONE);
                    effectRenderer.setFilter(selectedFilter.getId());
                }
            } else {
                effectRenderer.release();
                effectRenderer = null;
            }

            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();

            // reset returns the player to its idle state, which MediaPlayer requires before
            // setDataSource when the player was used before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);

            // The player's volume follows the video volume bar, with 100 as the maximum.
            Utilities.setVolumeForRatio(mediaPlayer, 100, videoVolumeBar.getProgress());
            if (previewSurface == null) {
                Thread.sleep(20);
                mediaPlayer.setSurface(new Surface(previewTexture.getSurfaceTexture()));
            } else {
                mediaPlayer.setSurface(new Surface(previewSurface));
            }
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "exception in playlocalvideo" + e);
            e.printStackTrace();
        }
    }

    // =====================================================================
    // Video Playback Control Overrides

    @Override
    protected void onPause() {
        // Goes through toggleVideo so the paused-frame overlay and the audio fragment are updated
        // together with the video.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            toggleVideo();
        }
        editFragment.pausePlayer();
        super.onPause();
    }

    /**
     * Starts the thumbnail preview with its own player and renderer. It does nothing unless both
     * thumbPlayerReady and isReadyToPlay are set.
     */
    final void playThumbVideo() throws IOException {
        if (!thumbPlayerReady) {
            return;
        }
        if (isReadyToPlay) {

            if (thumbRenderer == null) {
                int surfaceWidth = textureThumb.getWidth();
                int surfaceHeight = textureThumb.getHeight();

                float topC = 0f;
                float bottomC = 1f;
                float leftC = 0f;
                float rightC = 1f;
                // Same centred-square crop as intro videos in playLocalVideo, used for every video
                // here; e.g. a 1920x1080 landscape video gives leftCrop (960 - 540) / 1920 =
                // 0.21875 and rightCrop 0.78125.
                if (videoWidth < videoHeight) {
                    topC = ((videoHeight / 2) - (videoWidth / 2)) / videoHeight;
                    bottomC = 1 - topC;
                } else {
                    leftC = ((videoWidth / 2) - (videoHeight / 2)) / videoWidth;
                    rightC = 1 - leftC;
                }
                thumbRenderer = new EffectRenderer(this, textureThumb.getSurfaceTexture(),
                        textureThumb.getWidth(), textureThumb.getHeight(), surfaceWidth, surfaceHeight,
                        leftC, rightC, topC, bottomC, null, null);
            }
            // The thumbnail shows the selected filter only when the filter option is enabled.
            if (PreviewMode.FILTER.getEnabled()) {
                thumbRenderer.setFilter(selectedFilter.getId());
            }
            SurfaceTexture previewSurface = thumbRenderer.getInputTexture();
            int quickTimes = 0;
            while (previewSurface == null && quickTimes < 60) {
                quickTimes++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                previewSurface = thumbRenderer.getInputTexture();
            }

            if (thumbPlayer == null)
                thumbPlayer = new MediaPlayer();

            thumbPlayer.reset();
            thumbPlayer.setDataSource(videoPath);
            // Volume ratio 0 for the thumbnail player, against the video bar's value used for the
            // main player.
            Utilities.setVolumeForRatio(thumbPlayer, 100, 0);
            // Without a renderer the raw frames go to the thumbnail texture, and
            // applyThumbTransform resizes the view and scales its content to keep the video's
            // proportions.
            if (previewSurface == null) {
                thumbRenderer.release();
                thumbRenderer = null;
                applyThumbTransform();
                thumbPlayer.setSurface(new Surface(textureThumb.getSurfaceTexture()));
            } else {
                thumbPlayer.setSurface(new Surface(previewSurface));
            }
            thumbPlayer.prepare();
            thumbPlayer.setOnPreparedListener(new ThumbPreparedListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback only when the player was prepared and the screen is still in plain
        // preview, not the title step.
        if (isPlayable && previewState == PreviewState.VIDEO_PREVIEW) {
            if (!mediaPlayer.isPlaying()) {
                toggleVideo();
            }
        }
    }

    // =====================================================================
    // Interface Click Listeners

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.ib_done:
            case R.id.tv_share:
                onDoneClicked();
                break;
            // The still frame shown while paused; tapping it resumes playback.
            case R.id.iv_filtered_preview:
                resumeIfPaused();
                break;
            case R.id.img_filter_list:
                switchAddOn(PreviewMode.FILTER);
                break;
            case R.id.img_music_merge:
            case R.id.root_tooltip_music:
                // Tapping an option or its tooltip marks that tooltip as seen and hides the
                // tooltip layer before switching panels.
                if (!AppPreferences.isAddMusicOptionShown()) {
                    AppPreferences.setAddMusicOptionShown();
                    rootTooltipMusic.setVisibility(View.INVISIBLE);
                    rootTooltips.setVisibility(View.GONE);
                }
                switchAddOn(PreviewMode.MUSIC);
                break;
            case R.id.img_choose_cover:
            case R.id.root_tooltip_cover:
                if (!AppPreferences.isCoverOptionsShown()) {
                    AppPreferences.setCoverOptionsShown();
                    rootTooltipCover.setVisibility(View.INVISIBLE);
                    rootTooltips.setVisibility(View.GONE);
                }
                switchAddOn(PreviewMode.COVER);
                break;
            case R.id.img_add_meme:
            case R.id.root_tooltip_meme:
                if (!AppPreferences.isCaptionOptionsShown()) {
                    AppPreferences.setCaptionOptionsShown();
                    rootTooltipMeme.setVisibility(View.INVISIBLE);
                    rootTooltips.setVisibility(View.GONE);
                }
                switchAddOn(PreviewMode.MEME);
                break;
        }
    }

    /**
     * Only hides the open panel and records the new choice; the new panel is opened by
     * onAnimationEnd once the hide animation finishes. Choosing the panel that is already open
     * does nothing.
     */
    private void switchAddOn(PreviewMode previewMode) {
        if (currentAddOn != previewMode) {
            // hideAddOn works from pendingAddOn, which equals currentAddOn once the last animation
            // has ended, and the option icons take no clicks while one runs.
            hideAddOn();
            rootTooltips.setVisibility(View.GONE);
            pendingAddOn = previewMode;
        }
    }

    private void onDoneClicked() {
        // Short-circuit order matters. On the first ever preview it proceeds at once and marks it
        // done. Later, the first tap may show the next unseen tooltip (music, then cover, then
        // caption) and set tooltipShown instead of proceeding; the second tap then proceeds. With
        // no tooltip left it proceeds on the first tap.
        if (!AppPreferences.isFirstPreviewDone() || tooltipShown || !showNextTooltip()) {
            AppPreferences.setFirstPreviewDone();
            rootTooltips.setVisibility(View.GONE);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            editFragment.pausePlayer();
            // A cover frame is saved only when the seek bar was moved off 0; the progress is
            // multiplied by 1000 for the frame time, so progress 2500 asks for 2500000.
            if (videoPath != null && videoSeekBar.getProgress() > 0) {
                Bitmap bitmap = VideoUtils.getVideoFrame(this, videoPath, videoSeekBar.getProgress() * 1000);
                thumbImage.setImageBitmap(bitmap);
                thumbPath = FileUtils.getOutputFile(this, FileType.VIDEO_THUMBNAIL, filePrefix).getAbsolutePath();
                FileUtils.saveBitmapAsJpeg(bitmap, thumbPath);
            }
            // The analytics fields are cleared when there is no movie effect or music, so values
            // from an earlier tap do not carry over.
            if (movieEffectHelper.getCurrentMode() == PreviewMode.MOVIE) {
                eventProperties.movie_name = movieEffectHelper.getSelectedEffect().video_effect.getDisplayName();
            } else {
                eventProperties.movie_name = null;
            }
            eventProperties.filter_name = selectedFilter.getText();
            if (musicTrack != null) {
                eventProperties.music_id = musicTrack.getId();
                eventProperties.music_title = musicTrack.getDisplay_name();
                eventProperties.music_duration = musicTrack.getAudio_duration();
            } else {
                eventProperties.music_id = null;
                eventProperties.music_title = null;
                eventProperties.music_duration = 0;
            }
            eventProperties.cover_timestamp = videoSeekBar.getProgress();

            // Intro videos become the profile video; everything else continues to the title step
            // or direct submission.
            if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_INTRO) {
                saveProfileVideo();
            } else {
                tvSwipeHint.setVisibility(View.GONE);
                proceedAfterPreview();
            }
        } else {
            tooltipShown = true;
        }
    }


    public RecordingEventProperties getEventProperties() {
        return eventProperties;
    }

    /**
     * Tears down the main pipeline. isPlayable is cleared first so toggleVideo, onResume and
     * startAudioPlayback stop touching the player, and the completion listener is removed before
     * stopping. toggleVideo rebuilds everything through playLocalVideo once previewSurface is
     * null.
     */
    private void releasePlayer() {
        if (effectRenderer != null) {
            effectRenderer.release();
            previewSurface = null;
            effectRenderer = null;
        }
        if (mediaPlayer != null) {
            isPlayable = false;
            mediaPlayer.setOnCompletionListener(null);
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // =====================================================================
    // Video Editing Control
    private void proceedAfterPreview() {
        // Self blogs get the add-title screen, or during onboarding are submitted at once with a
        // fixed title; other motives go to openPostByUser in record mode 1 and are otherwise
        // submitted with a null caption, which keeps any caption set earlier.
        if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_SELF_BLOG) {
            if (!AppPreferences.isRecordOnBoarding()) {
                showAddTitleScreen();
                previewState = PreviewState.ADD_VIDEO_TITLE;
            } else {
                submitVideo(getString(R.string.first_smash_title));
            }
        } else {
            if (recordMode == 1) {
                openPostByUser(AppHelper.generateRandomCode(), null);
            } else {
                submitVideo(null);
            }
        }
    }

    /**
     * Hides every edit panel, leaves fullscreen, shows the still thumbnail and slides in a
     * CaptionFragment on the back stack, passing it the caption, motive, record mode and
     * enhancement id.
     */
    private void showAddTitleScreen() {
        updateAudioSeekBars(false);
        tvShare.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.GONE);
        rootAudioMerge.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);
        rootEditOptions.setVisibility(View.GONE);
        captionBottom.setVisibility(View.GONE);
        captionTop.setVisibility(View.GONE);
        rootFilterList.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tvTitle.setText(R.string.title_add_title);
        thumbImage.setVisibility(View.VISIBLE);
        filteredPreview.setVisibility(View.INVISIBLE);
        topButtonsLayout.setBackgroundColor(getResources().getColor(R.color.primary_color));
        BaseFragment fragment = new CaptionFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The caption joins the intent's caption, the top caption and the bottom caption with
        // single spaces, skipping empty parts; e.g. intent "hello", top "TOP" and an empty bottom
        // give "hello TOP".
        String captionText = getIntent().getStringExtra("caption_text");
        if (captionText == null) {
            captionText = "";
        }
        if (captionTop.getText().toString().trim().length() != 0) {
            if (captionText.length() > 0) {
                captionText = captionText + " ";
            }
            captionText = captionText + captionTop.getText().toString().trim();
        }
        if (captionBottom.getText().toString().trim().length() != 0) {
            if (captionText.length() > 0) {
                captionText = captionText + " ";
            }
            captionText = captionText + captionBottom.getText().toString().trim();
        }

        bundle.putString("caption_text", captionText);
        bundle.putSerializable("motive_record", recordingMotive);
        bundle.putInt("record_mode", recordMode);
        bundle.putString("enhancement_media_id", enhancementMediaId);
        fragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.enter_up, R.anim.exit_down, R.anim.pop_enter_up, R.anim.exit_down);
        transaction.replace(R.id.root_fragment, fragment, "self_blog_question");
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
        trackEvent("Add title init", eventProperties);
    }

    /**
     * Hides the keyboard, then after 300 ms runs ShowControlsRunnable with the done flag and
     * caption; the Handler binds to the calling thread's looper, so this must be called from a
     * thread that has one, such as the UI thread.
     */
    public void closeAddTitleScreen(boolean onDoneClick, String captionText) {
        AppHelper.hideKeyboard((View) null, this);
        new Handler().postDelayed(new ShowControlsRunnable(this, onDoneClick, captionText), 300);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the title step; with a music track selected it pauses and asks before
        // discarding; otherwise it leaves the screen through goBack.
        if (previewState == PreviewState.ADD_VIDEO_TITLE) {
            closeAddTitleScreen(false, null);
        } else if (editFragment.isTrackSelected()) {
            pausePlayback();
            showExitDialog();
        } else {
            goBack();
        }
    }

    private void showExitDialog() {
        new PreviewAlertDialog(this, new WeakReference<>(this), 1, getString(R.string.almost_done_lbl), getString(R.string.are_you_sure), getString(R.string.discard_lbl), getString(R.string.cancel), null).show();
    }

    // =====================================================================
    // Proceed after Title
    public void submitVideo(String captionText) {
        // A null caption keeps the one stored by an earlier call.
        if (captionText != null) {
            this.captionText = captionText;
        }
        // With a music track chosen but not merged yet, AudioCutTask runs on the thread pool
        // instead and no result is set in this call.
        if (editFragment.getAudioPath() == null || audioMerged) {
            topButtonsLayout.setVisibility(View.INVISIBLE);
            // External recordings are handled like self blogs: they carry the caption rather than
            // a question.
            boolean isSelfBlog = recordingMotive == VideoProcessing.RecordingMotive.RECORD_SELF_BLOG || recordingMotive == VideoProcessing.RecordingMotive.RECORD_EXTERNAL;
            PendingVideoModel pendingVideoModel = new PendingVideoModel();
            pendingVideoModel.setVideoPath(videoPath);
            pendingVideoModel.setImagePath(saveCoverImage());
            pendingVideoModel.setCover_timestamp(videoSeekBar.getProgress());
            pendingVideoModel.setShortId(AppHelper.generateRandomCode());
            pendingVideoModel.setPrivate_answer(pendingAnswerType);
            pendingVideoModel.setRecordMode(recordMode);
            VideoProcessing videoProcessing = new VideoProcessing();
            videoProcessing.setEnhancementType(recordMode);
            videoProcessing.setRecordingMotive(recordingMotive);
            videoProcessing.setmOriginalVideoPath(videoPath);
            videoProcessing.setmFilterId(selectedFilter.getId());
            videoProcessing.setmLeftCrop(leftCrop);
            videoProcessing.setmRightCrop(rightCrop);
            videoProcessing.setmTopCrop(topCrop);
            videoProcessing.setmBottomCrop(bottomCrop);

            // Only non-blank captions are passed on, trimmed, and the analytics flags note which
            // ones were used.
            if (captionTop.getText().toString().trim().length() != 0) {
                videoProcessing.setCaptionFirst(captionTop.getText().toString().trim());
                eventProperties.topCaption = true;
            }
            if (captionBottom.getText().toString().trim().length() != 0) {
                videoProcessing.setCaptionSecond(captionBottom.getText().toString().trim());
                eventProperties.bottomCaption = true;
            }
            pendingVideoModel.setVideoProcessing(videoProcessing);
            AppPreferences.markFirstTimeRecording(recordMode, recordingMotive);
            String campaignId = getIntent().getStringExtra("campaign_id");
            if (campaignId != null) {
                pendingVideoModel.setCampaignId(getIntent().getStringExtra("campaign_id"));
            }
            if (isSelfBlog) {
                pendingVideoModel.setCaptionText(this.captionText);
            } else if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_ANSWER) {
                pendingVideoModel.setQuestionObject(questionObject);
            }
            pendingVideoModel.setSelfBolg(isSelfBlog);
            // The enhancement id is stored under the field matching the record mode: karaoke for
            // 1, reverse for 3, dubsmash for all others.
            if (recordMode == 1) {
                pendingVideoModel.setKaraoke_id(enhancementMediaId);
            } else if (recordMode == 3) {
                pendingVideoModel.setReverse_dubsmash_id(enhancementMediaId);
            } else {
                pendingVideoModel.setDubsmash_id(enhancementMediaId);
            }
            // The deeplink from the starting intent is passed back unchanged.
            Bundle bundle = (getIntent().getExtras());
            String deeplink = bundle.getString("deeplink");
            Intent returnIntent = new Intent();

            returnIntent.putExtra("questionId", filePrefix);
            returnIntent.putExtra("pending_answer", JsonUtils.toJson(pendingVideoModel));
            returnIntent.putExtra("video_thumb", thumbPath);
            returnIntent.putExtra("deeplink", deeplink);
            returnIntent.putExtra("compression_required", true);
            // External recordings also return the file as the result data with screen mode 3; all
            // others use screen mode 2.
            if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_EXTERNAL) {
                returnIntent.setData(Uri.fromFile(new File(videoPath)));
                returnIntent.putExtra("screen_mode", 3);
            } else {
                returnIntent.putExtra("screen_mode", 2);
            }
            trackEvent("Preview done", eventProperties);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        } else {
            new AudioCutTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Intro counterpart of submitVideo: with the same audio check, it saves an
     * EditableProfileObject with the video, cover and processing settings, starts the upload
     * service, broadcasts a profile card refresh and finishes with the profile result.
     */
    final void saveProfileVideo() {
        if (editFragment.getAudioPath() == null || audioMerged) {
            EditableProfileObject object = new EditableProfileObject();
            object.setId(AppPreferences.getUserId());
            object.setProfileVideoPath(videoPath);
            object.setCoverPicturePath(saveCoverImage());
            object.setCover_timestamp(videoSeekBar.getProgress());
            VideoProcessing videoProcessing = new VideoProcessing();
            videoProcessing.setmOriginalVideoPath(videoPath);
            videoProcessing.setmFilterId(selectedFilter.getId());
            videoProcessing.setmLeftCrop(leftCrop);
            videoProcessing.setmRightCrop(rightCrop);
            videoProcessing.setmTopCrop(topCrop);

            videoProcessing.setEnhancementType(recordMode);
            videoProcessing.setRecordingMotive(recordingMotive);
            videoProcessing.setmBottomCrop(bottomCrop);
            videoProcessing.setEnhancementType(recordMode);
            object.setVideoProcessing(videoProcessing);
            AppPreferences.saveEditProfileObject(object);
            ProfileUploadingService.startUpload(this, null);

            Intent intent = new Intent();
            intent.setAction("refresh_my_profile_card");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finishWithProfile(object);
        } else {
            new AudioCutTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    // =====================================================================
    // Playback Control
    public void toggleVideo() {
        if (previewSurface == null) {
            playLocalVideo();
            return;
        }
        if (isPlayable && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            filteredPreview.setVisibility(View.VISIBLE);
            editFragment.pausePlayer();
        } else {
            filteredPreview.setVisibility(View.INVISIBLE);
            if (isPlayable) {
                mediaPlayer.start();
            }
            editFragment.resumePlayback();
        }
    }

    private void resumeIfPaused() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            toggleVideo();
        }
    }

    /**
     * Rewinds the video to the start and has the audio fragment start over too, so music and video
     * line up; with an unplayable video only the audio restarts.
     */
    public void restartPlayback() {
        if (mediaPlayer != null) {
            if (isPlayable) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                filteredPreview.setVisibility(View.INVISIBLE);
            }
            editFragment.startPlayback();
        }

    }

    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            filteredPreview.setVisibility(View.VISIBLE);
            editFragment.pausePlayer();
        }
    }

    // =====================================================================
    // Add Music

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 is a gallery pick, 10 the login screen started from readIntentExtras, and 14 a
        // chosen music track.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                handleGalleryVideo(data.getData());
            } else {
                showVideoRejectedDialog(getString(R.string.invalid_video));
            }
        } else if (requestCode == 10) {
            // After login the intent is read again so the shared video is handled; without a login
            // the user may retry or quit.
            if (FranklyApi.hasAccessToken()) {
                readIntentExtras(getIntent());
                currentUser = AppPreferences.getCurrentUser();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(getString(R.string.prompt_to_login_on_preview));
                alertDialog.setPositiveButton(getString(R.string.login), new RetryDialogListener(this));
                alertDialog.setNegativeButton(getString(R.string.quit), new ExitDialogListener(this));
                alertDialog.setOnKeyListener(new KeyDismissListener(this));
                alertDialog.show();
            }

        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
            MusicTrack track = JsonUtils.fromJson(data.getStringExtra("json_music_track"), MusicTrack.class);
            String karaokeAudioPath = data.getStringExtra("karaoke_audio_path");
            setMusicTrack(track, karaokeAudioPath);
        }
    }

    /**
     * Shared by the music result and onNewIntent: stores the track for analytics and
     * showNextTooltip, shows the volume bars and loads the track into the audio fragment.
     */
    public void setMusicTrack(MusicTrack track, String karaokeAudioPath) {
        musicTrack = track;
        updateAudioSeekBars(true);
        editFragment.loadTrack(track, karaokeAudioPath);
    }

    /**
     * Acts only while the music panel is current; each bar is shown only when asked and its sound
     * icon in the fragment is selected.
     */
    public void updateAudioSeekBars(boolean show) {
        if (currentAddOn == PreviewMode.MUSIC) {
            videoVolumeBar.setVisibility(editFragment.videoSoundIcon.isSelected() && show ? View.VISIBLE : View.GONE);
            audioVolumeBar.setVisibility(editFragment.audioSoundIcon.isSelected() && show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clearing musicTrack also makes showNextTooltip and the done analytics treat the video as
     * having no music.
     */
    public void clearMusic(boolean removeMusicTest) {
        musicTrack = null;
        editFragment.releasePlayer();
    }

    // =====================================================================
    // Activity Life cycle
    @Override
    protected void onDestroy() {

        // Releases the main pipeline, the thumbnail pipeline, the fragment's player and the
        // metadata retriever kept by loadVideoMetadata.
        releasePlayer();
        releaseResources();
        editFragment.releasePlayer();
        if (metadataRetriever != null) {
            try { // release() declares IOException on newer platforms
                metadataRetriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceAvailable = true;
        onSurfaceReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself. The player
        // is released here because its output surface is gone; a later toggleVideo rebuilds it.
        surfaceAvailable = false;
        releasePlayer();
        return false;
    }

    /**
     * Renderer for the thumbnail preview, created in playThumbVideo and freed in releaseResources.
     */
    private EffectRenderer thumbRenderer;

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Checks a shared or picked video in stages, stopping at the first failure: no Uri, no file
     * path, or no frame for time -1 each give ERROR_DEFAULT; otherwise VideoUtils.validateVideo
     * decides.
     */
    private void handleGalleryVideo(Uri gallerUri) {
        VideoValidationResult validationResult;
        String galleryVideoString = null;
        if (gallerUri == null) {
            validationResult = VideoValidationResult.ERROR_DEFAULT;
        } else {
            galleryVideoString = VideoUtils.getVideoPathFromUri(gallerUri, this);
            if (galleryVideoString == null) {
                validationResult = VideoValidationResult.ERROR_DEFAULT;
            } else {
                galleryBitmap = VideoUtils.getVideoFrame(this, galleryVideoString, -1);
                if (galleryBitmap == null) {
                    validationResult = VideoValidationResult.ERROR_DEFAULT;
                } else {
                    validationResult = VideoUtils.validateVideo(this, gallerUri, galleryVideoString);
                }
            }
        }

        final String galleryVideoPath = galleryVideoString;
        switch (validationResult) {
            case SUCCESS:
                // On success playback is blocked and a message with what 0 and the file path is
                // sent to PreviewHandler to copy the video; any other result shows the rejection
                // dialog with the result's message.
                previewState = PreviewState.COPYING_GALLERY_VIDEO;
                isReadyToPlay = false;
                Message copyVideo = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("galleryFilePathName", galleryVideoPath);
                copyVideo.setData(bundle);
                copyVideo.what = 0;
                new PreviewHandler(new WeakReference<>(this)).sendMessage(copyVideo);
                break;
            default:
                showVideoRejectedDialog(validationResult.getMessage());
                break;
        }
    }

    /**
     * try to pick another video
     */

    private void showVideoRejectedDialog(String message) {
        // Offers to pick another video or return to recording; the back key is handled by
        // BackKeyListener.
        Analytics.sendEvent(this, "Media file rejected", eventProperties);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.lbl_pick_another), new PickVideoClickListener(this));
        alertDialog.setNegativeButton(getString(R.string.record_video), new ExitDialogClickListener(this));
        alertDialog.setOnKeyListener(new BackKeyListener(this));
        alertDialog.show();
    }


    /**
     * Starts video and music together only in plain preview when both are ready;
     * MusicCompletionListener is attached to the video player so it reacts when the video
     * finishes.
     */
    public void startAudioPlayback() {
        if (previewState == PreviewState.VIDEO_PREVIEW) {
            filteredPreview.setVisibility(View.INVISIBLE);
            if (isPlayable && editFragment.canPlay()) {
                mediaPlayer.start();
                editFragment.startPlayback();
                mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
            } else if (isPlayable) {

            }
        }
    }

    @Override
    public void onActionDone() {
        onDoneClicked();
    }

    @Override
    public void onActionSkip() {

    }

    @Override
    public void onActionCancel() {

    }

    // =====================================================================
    // Video Editing

    final void loadVideoMetadata() {
        // During onboarding the cover panel is hidden and no metadata is read.
        if (AppPreferences.isRecordOnBoarding()) {
            coverLayout.setVisibility(View.GONE);
        } else {
            coverLayout.setVisibility(View.VISIBLE);
            metadataRetriever = new MediaMetadataRetriever();

            try {
                metadataRetriever.setDataSource(videoPath);
                // The duration metadata is in milliseconds; e.g. 9000 gives thumbInterval 3000 for
                // the cover frames.
                videoDuration = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                thumbInterval = (int) (videoDuration / 3L);
                editFragment.setVideoDuration(videoDuration);

                new LoadThumbnailsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoDuration);
                // Dimensions are read before playThumbVideo, whose crop divides by them; a failure
                // there is logged on its own so the cover frames still load.
                readVideoDimensions(videoPath);
                try {
                    playThumbVideo();
                } catch (Exception e) {
                    Log.e(TAG, " Could not prepare thumb player", e);
                }

            } catch (Exception e) {
                // If the source or its duration cannot be read, the cover frames and seek bar are
                // hidden.
                Log.e(TAG, e.toString());
                coverFramesView.setVisibility(View.GONE);
                videoSeekBar.setVisibility(View.GONE);
                filteredPreview.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initScreenMetrics() {
        screenSize = AppHelper.getScreenSize(this);
        displayDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Slides the cover panel so its bottom meets the top of the edit options bar, or so its top
     * sits one panel height below that bar to hide it; the activity's animation callbacks lock and
     * unlock the option icons meanwhile.
     */
    private void toggleCoverPanel(boolean show) {
        if (show) {
            imgChooseCover.setSelected(true);
            coverLayout.animate().y(AppHelper.getAbsoluteTop(rootEditOptions) - coverLayout.getHeight()).setListener(this);
        } else {
            imgChooseCover.setSelected(false);
            coverLayout.animate().y(AppHelper.getAbsoluteTop(rootEditOptions) + coverLayout.getHeight()).setInterpolator(new AccelerateInterpolator()).setListener(this);
        }
    }

    /**
     * Same slide as the cover panel; the volume bars are shown only if a track is already
     * selected.
     */
    private void toggleMusicPanel(boolean show) {
        if (show) {
            imgMusicMerge.setSelected(true);
            if (editFragment.isTrackSelected()) {
                updateAudioSeekBars(true);
            }
            rootAudioMerge.animate().y(AppHelper.getAbsoluteTop(rootEditOptions) - rootAudioMerge.getHeight()).setListener(this);
        } else {
            updateAudioSeekBars(false);
            imgMusicMerge.setSelected(false);
            rootAudioMerge.animate().y(AppHelper.getAbsoluteTop(rootEditOptions) + rootAudioMerge.getHeight()).setInterpolator(new AccelerateInterpolator()).setListener(this);
        }
    }

    /**
     * Opening filters also resumes playback so the filter can be seen; hiding makes the list
     * invisible at once rather than after the slide.
     */
    private void toggleFilterPanel(boolean show) {
        if (show) {
            imgFilterList.setSelected(true);
            rootFilterList.setVisibility(View.VISIBLE);
            rootFilterList.animate().y(AppHelper.getAbsoluteTop(rootEditOptions) - rootFilterList.getHeight()).setListener(this);
            resumeIfPaused();
        } else {
            imgFilterList.setSelected(false);
            rootFilterList.animate().y(AppHelper.getAbsoluteTop(rootEditOptions) + rootFilterList.getHeight()).setInterpolator(new AccelerateInterpolator()).setListener(this);
            rootFilterList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Any panel or caption animation locks the four option icons, so a second choice cannot
        // start while a panel is moving.
        imgAddMeme.setClickable(false);
        imgChooseCover.setClickable(false);
        imgMusicMerge.setClickable(false);
        imgFilterList.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imgAddMeme.setClickable(true);
        imgChooseCover.setClickable(true);
        imgMusicMerge.setClickable(true);
        imgFilterList.setClickable(true);
        // When a different panel was requested, opens it; that panel's own animation ends here
        // again, but by then currentAddOn already equals pendingAddOn so nothing repeats.
        if (currentAddOn != pendingAddOn) {
            switch (pendingAddOn) {
                case COVER:
                    toggleCoverPanel(true);
                    break;
                case MUSIC:
                    toggleMusicPanel(true);
                    break;
                case MEME:
                    toggleCaptions(true);
                    break;
                case FILTER:
                    toggleFilterPanel(true);
                    break;
                default:
                    break;
            }

            if (pendingAddOn == PreviewMode.COVER) {
                videoSeekBar.setProgress(videoSeekBar.getProgress() + 10);
            }
            updateTitleForAddOn();
            eventProperties.add_on = pendingAddOn.toString();
            trackEvent("Add on click", eventProperties);
            currentAddOn = pendingAddOn;
            // All panel roots and captions are made visible again; the ones not chosen stay where
            // their last slide left them.
            rootFilterList.setVisibility(View.VISIBLE);
            captionBottom.setVisibility(View.VISIBLE);
            captionTop.setVisibility(View.VISIBLE);
            rootAudioMerge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads pendingAddOn, so callers set it before calling.
     */
    final void updateTitleForAddOn() {
        switch (pendingAddOn) {
            case COVER:
                tvTitle.setText(R.string.title_choose_cover);
                break;
            case MUSIC:
                tvTitle.setText(R.string.title_add_music);
                break;
            case MEME:
                tvTitle.setText(R.string.title_add_text_over_video);
                break;
            case FILTER:
                tvTitle.setText(R.string.title_choose_filter);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void hideAddOn() {
        switch (pendingAddOn) {
            case COVER:
                toggleCoverPanel(false);
                break;
            case MUSIC:
                toggleMusicPanel(false);
                break;
            case MEME:
                toggleCaptions(false);
                break;
            case FILTER:
                toggleFilterPanel(false);
                break;
            default:
                break;
        }
    }

    /**
     * Shown captions are pinned to the top and bottom edges of the rendered video area, centred in
     * the texture. With the texture at y 100, height 1920 and renderHeight 1080, the top caption
     * goes to 100 + 960 - 540 = 520 and the bottom one ends at 1600. Hidden, they move just above
     * and below the texture and stop taking clicks.
     */
    private void toggleCaptions(boolean show) {
        if (show) {
            imgAddMeme.setSelected(true);
            captionTop.animate().y(AppHelper.getAbsoluteTop(previewTexture) + previewTexture.getHeight() / 2 - renderHeight / 2).setListener(this);
            captionBottom.animate().y(AppHelper.getAbsoluteTop(previewTexture) + previewTexture.getHeight() / 2 + renderHeight / 2 - captionBottom.getHeight()).setListener(this);
            captionTop.setClickable(true);
            captionBottom.setClickable(true);
        } else {
            captionTop.animate().y(AppHelper.getAbsoluteTop(previewTexture) - captionTop.getHeight()).setListener(this);
            captionBottom.animate().y(AppHelper.getAbsoluteTop(previewTexture) + previewTexture.getHeight() + captionBottom.getHeight()).setListener(this);
            imgAddMeme.setSelected(false);
            captionTop.setClickable(false);
            captionBottom.setClickable(false);
        }
    }

    @Override
    public void onDefaultAction() {
        // Moving focus to the cover layout takes it off the caption fields before the keyboard is
        // hidden.
        coverLayout.requestFocus();
        AppHelper.hideKeyboard(captionBottom, this);
        super.onDefaultAction();
    }

    /**
     * Shows at most one unseen tooltip per call, in the order music (only with no track and music
     * enabled), cover, caption (only when enabled), and returns whether it showed one.
     */
    private boolean showNextTooltip() {
        if (musicTrack == null && PreviewMode.MUSIC.getEnabled() && !AppPreferences.isAddMusicOptionShown()) {
            rootTooltipMusic.setVisibility(View.VISIBLE);
            rootTooltips.setVisibility(View.VISIBLE);
        } else if (!AppPreferences.isCoverOptionsShown()) {
            rootTooltipCover.setVisibility(View.VISIBLE);
            rootTooltips.setVisibility(View.VISIBLE);
        } else if (PreviewMode.MEME.getEnabled() && !AppPreferences.isCaptionOptionsShown()) {
            rootTooltipMeme.setVisibility(View.VISIBLE);
            rootTooltips.setVisibility(View.VISIBLE);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String status = intent.getAction();
        // Music chosen on another screen can come back as a new intent with action
        // bg_audio_selected, handled like request 14.
        if ("bg_audio_selected".equals(status)) {
            MusicTrack track = JsonUtils.fromJson(intent.getStringExtra("json_music_track"), MusicTrack.class);
            String karaokeAudioPath = intent.getStringExtra("karaoke_audio_path");
            setMusicTrack(track, karaokeAudioPath);
        }
    }

    /**
     * Reads width and height into the fields, swapping them when the rotation is 90 or 270 so they
     * describe the frame as displayed. A parse failure is logged and leaves any value not yet read
     * unchanged; the retriever is released in every case.
     */
    private void readVideoDimensions(String videoPath) {
        MediaMetadataRetriever videoMetadataRetriever = new MediaMetadataRetriever();
        try {
            videoMetadataRetriever.setDataSource(videoPath);
            videoHeight = Float.parseFloat(videoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoWidth = Float.parseFloat(videoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int rotationAngle = Integer.parseInt(videoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Swap the dimensions of rotated videos
            if (rotationAngle % 180 != 0) {
                // Three XORs on the integer values swap the two without a temporary; e.g. 1920
                // wide and 1080 high with rotation 90 become 1080 wide and 1920 high.
                videoHeight = ((int) videoHeight) ^ ((int) videoWidth);
                videoWidth = ((int) videoHeight) ^ ((int) videoWidth);
                videoHeight = ((int) videoHeight) ^ ((int) videoWidth);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            try { // release() declares IOException on newer platforms
                videoMetadataRetriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /**
     * Used when the thumbnail shows raw frames without a renderer. The view is sized to thumb_size
     * on both sides, and with equal sides the vertical scale reduces to videoHeight / videoWidth
     * around the vertical centre; e.g. a 1280x720 video gives 0.5625, keeping it from being
     * stretched.
     */
    private void applyThumbTransform() {
        float width = getResources().getDimension(R.dimen.thumb_size);
        float height = getResources().getDimension(R.dimen.thumb_size);
        float scaleWidth = width / videoWidth;
        float scaleHeight = height / videoHeight;
        float scaleAmount = scaleWidth / scaleHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(1, scaleAmount, 0, height / 2);
        textureThumb.setTransform(matrix);


        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) textureThumb.getLayoutParams();
        rlp.height = (int) height;
        rlp.width = (int) width;
        textureThumb.setLayoutParams(rlp);
    }

    /**
     * Writes the frame at the seek bar position as the JPEG thumbnail, deleting any earlier file
     * at the same prefix-based path first, and returns the path; it also updates thumbPath.
     */
    public String saveCoverImage() {
        Bitmap bitmap = VideoUtils.getVideoFrame(this, videoPath, videoSeekBar.getProgress() * 1000);
        thumbPath = FileUtils.getOutputFile(this, FileType.VIDEO_THUMBNAIL, filePrefix).getAbsolutePath();
        if (new File(thumbPath).exists()) {
            FileUtils.deleteRecursively(thumbPath);
        }
        FileUtils.saveBitmapAsJpeg(bitmap, thumbPath);
        return thumbPath;
    }

    private void finishWithProfile(EditableProfileObject object) {
        // Screen mode 1 marks a profile video result, sent with the path, filter id, cover, model
        // JSON and compression flag.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("screen_mode", 1);
        returnIntent.putExtra("video_path", videoPath);
        returnIntent.putExtra("filter", selectedFilter.getId());
        returnIntent.putExtra("video_thumb", saveCoverImage());
        returnIntent.putExtra("video_model", JsonUtils.toJson(object));
        returnIntent.putExtra("compression_required", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void openPostByUser(String id, String videoId) {
    }

    public void goBack() {
        setResult(Activity.RESULT_CANCELED);
        // The video file is deleted when the segment list is empty or has several entries; with
        // exactly one segment it is left alone. Shared and gallery videos have no segment list, so
        // their file is not deleted here.
        if (segmentNames != null && (segmentNames.size() == 0 || segmentNames.size() > 1)) {
            FileUtils.deleteRecursively(videoPath);
        }
        FileUtils.deleteRecursively(thumbPath);
        Analytics.sendEvent(this, "back_clicked", eventProperties);
        super.onBackPressed();
        overridePendingTransition(R.anim.regain_activity_from_shrink, R.drawable.push_to_right);
    }

    /**
     * Updates the main renderer only when it is feeding the player, fading in the swipe hint over
     * one second.
     */
    public void applyFilter(Filter filter) {
        this.selectedFilter = filter;
        if (effectRenderer != null && previewSurface != null) {
            effectRenderer.setFilter(selectedFilter.getId());
            final Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            fadeInAnimation.setDuration(1000);
            tvSwipeHint.setAlpha(1.0f);
            tvSwipeHint.setAnimation(fadeInAnimation);
        }
        if (thumbRenderer != null) {
            thumbRenderer.setFilter(selectedFilter.getId());
            // Seeking the thumbnail player to its own current position makes it decode that frame
            // again, so the frame passes through the renderer with the new filter.
            thumbPlayer.seekTo(thumbPlayer.getCurrentPosition());
        }
    }

    public int getRecordMode() {
        return recordMode;
    }

}
