/*
 * Fragment shown inside a RecordFragment that loads a reference track and plays it back while the
 * user records. onCreateView reads the mode and container from its arguments, then either uses
 * cached local files or starts a MediaPreparationTask; both paths end in preparePlayback, which
 * builds a video MediaPlayer and, in mode 1, a second audio player. The prepared listeners set
 * videoPrepared and audioPrepared, and showPlaybackControls waits for both before showing the play
 * button, visualizer and, in mode 1, the vocal balance seek bar. In mode 3 the video is drawn on a
 * TextureView sized to the video's aspect ratio.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b_2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.model.video.VideoProcessing.RecordingMotive;
import me.frankly.util.Analytics;
import me.frankly.util.JsonUtils;
import me.frankly.util.MediaDownloadTask;
import me.frankly.util.Utilities;
import me.frankly.view.VerticalSeekBar;
import me.frankly.view.VisualizerView;
import me.frankly.view.activity.VideoCategoryPlayerActivity;

public class RecordingFragment extends BaseFragment implements TextureView.SurfaceTextureListener, View.OnClickListener {

    private static final String TAG = RecordingFragment.class.getSimpleName();
    /**
     * Mode from the arguments; the code branches on 1 (separate video and audio files with a vocal
     * mix), 2, 3 (video on the texture with a smash preview) and any other value, which always
     * downloads.
     */
    int recordMode;
    /**
     * Local audio file path; the players read it only in mode 1.
     */
    String audioPath;
    AudioVideoContainer container;
    ImageView muteIcon;
    /**
     * Parent fragment, cast in onCreateView; it receives the playback config, errors and the
     * dialog listeners.
     */
    RecordFragment recordingHost;
    VisualizerView visualizerView;
    TextView userExperienceText;
    View smashPreviewRoot;
    /**
     * Handler that VisualizerPoller reposts itself on.
     */
    Handler handler;
    MediaPlayer videoPlayer;
    MediaPlayer audioPlayer;
    /**
     * Set by VideoPreparedListener; pausePlayback, startPlayback and seekTo do nothing while it is
     * false.
     */
    boolean videoPrepared;
    /**
     * Set by AudioPreparedListener, which is attached only in mode 1, so it stays false in every
     * other mode.
     */
    boolean audioPrepared;
    ImageView previewPlayButton;
    public ProgressDialog progressDialog;
    private MediaPlayer.OnCompletionListener onCompletionListener = new PlaybackCompletionListener(this);
    private MediaPlayer.OnPreparedListener videoPreparedListener = new VideoPreparedListener(this);
    private MediaPlayer.OnPreparedListener audioPreparedListener = new AudioPreparedListener(this);
    private VerticalSeekBar vocalSeekBar;
    private View vocalSeekbarRoot;
    private Visualizer visualizer;
    private TextView vocalText;
    private TextureView textureView;
    private MediaDownloadTask mediaTask;
    /**
     * Video size in pixels from readVideoDimensions, swapped for rotated video; fitTextureAspect
     * uses their ratio.
     */
    private float videoWidth;
    private float videoHeight;
    Runnable visualizerPoller = new VisualizerPoller(this);
    /**
     * Tracks the mute toggle; VocalSeekListener clears it when the seek bar moves above 10.
     */
    boolean muted;
    String videoPath;
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; createPlayers attaches
     * the surface only when it is set, otherwise onSurfaceTextureAvailable attaches it later.
     */
    private boolean surfaceReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Assumes the parent is a RecordFragment; any other parent throws ClassCastException here.
        recordingHost = (RecordFragment) getParentFragment();
        View root = inflater.inflate(R.layout.fragment_recording_ui_extra, container, false);
        visualizerView = (VisualizerView) root.findViewById(R.id.visualizerview);
        previewPlayButton = (ImageView) root.findViewById(R.id.img_preview_play);
        muteIcon = (ImageView) root.findViewById(R.id.img_mute_icon);
        muteIcon.setOnClickListener(this);
        vocalSeekBar = (VerticalSeekBar) root.findViewById(R.id.seekbar_vocal);
        vocalSeekbarRoot = root.findViewById(R.id.root_vocal_seekbar);
        vocalText = (TextView) root.findViewById(R.id.text_vocal);
        textureView = (TextureView) root.findViewById(R.id.texture_video);
        textureView.setSurfaceTextureListener(this);
        // A missing motive falls back to RECORD_SELF_BLOG; it only picks the vocal text color
        // below.
        RecordingMotive motive = (RecordingMotive) getArguments().getSerializable("motive_record");
        motive = motive == null ? RecordingMotive.RECORD_SELF_BLOG : motive;
        this.container = JsonUtils.fromJson(getArguments().getString("song_container"), AudioVideoContainer.class);
        recordMode = getArguments().getInt("record_mode");
        ImageView smashPreview = (ImageView) root.findViewById(R.id.img_smash_preview);
        smashPreviewRoot = root.findViewById(R.id.root_smash_preview);
        smashPreviewRoot.setOnClickListener(this);
        smashPreview.setOnClickListener(this);
        // Mode 3 shows the texture and the track's icon as a tappable preview.
        if (recordMode == 3) {
            textureView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(this.container.getReverse_dubsmash_track().getIcon_image(), smashPreview);
            smashPreviewRoot.setVisibility(View.VISIBLE);
        }
        // Created here so dismissProgress has a dialog even when no download runs;
        // MediaPreparationTask may replace it through onDialogReady.
        progressDialog = new ProgressDialog(activity);
        userExperienceText = (TextView) root.findViewById(R.id.txt_user_experience);
        // The false result becomes videoPath and the true result audioPath; a null path is treated
        // as not cached.
        String localPlaybackUrl = MediaDownloadTask.getLocalPath(activity, this.container, recordMode, false);
        String localAudioPath = MediaDownloadTask.getLocalPath(activity, this.container, recordMode, true);
        // Modes 2 and 3 need only the video file, mode 1 needs both files, and any other mode
        // always downloads; for example, mode 1 with the video cached but the audio missing
        // downloads again.
        if (recordMode == 2 || recordMode == 3) {
            if (localPlaybackUrl == null || (!new File(localPlaybackUrl).exists())) {
                mediaTask = new MediaPreparationTask(this, activity, this, this.container, recordMode);
                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                videoPath = localPlaybackUrl;
                audioPath = localAudioPath;
                if (recordMode == 3) {
                    this.container.getReverse_dubsmash_track().setVideo_url(videoPath);
                }
                preparePlayback();
            }
        } else if (recordMode == 1) {
            if (localPlaybackUrl != null && new File(localPlaybackUrl).exists() && localAudioPath != null && new File(localAudioPath).exists()) {
                videoPath = localPlaybackUrl;
                audioPath = localAudioPath;
                preparePlayback();
            } else {
                mediaTask = new MediaPreparationTask(this, activity, this, this.container, recordMode);
                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            mediaTask = new MediaPreparationTask(this, activity, this, this.container, recordMode);
            mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (motive == RecordingMotive.RECORD_INTRO) {
            vocalText.setTextColor(activity.getResources().getColor(R.color.white_pure));
        } else {
            vocalText.setTextColor(activity.getResources().getColor(R.color.current_text_blackcolor_87));
        }
        recordingHost.attachDialogListeners(progressDialog);
        return root;
    }

    /**
     * Checks the files before building players: the video must exist in every mode and the audio
     * too in mode 1. A missing file, or an IOException while building players, ends in error 1022
     * with error type 1000.
     */
    final void preparePlayback() {
        if (new File(videoPath).exists()) {
            boolean readyToCreate = false;
            if (recordMode == 1) {
                if (new File(audioPath).exists()) {
                    readyToCreate = true;
                }
            } else {
                readyToCreate = true;
            }
            if (readyToCreate) {
                try {
                    createPlayers();
                } catch (IOException e) {
                    showError(1000, 1022);
                    e.printStackTrace();
                }
            } else {
                showError(1000, 1022);
            }
        } else {
            showError(1000, 1022);
        }
    }

    @Override
    public void onClick(View view) {
        // The play button toggles playback, the mute icon switches between full vocals and muted
        // vocals, and either smash preview view opens VideoCategoryPlayerActivity.
        switch (view.getId()) {
            case R.id.img_preview_play:
                if (videoPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.img_mute_icon:
                // The mute icon does nothing outside mode 1, where no audio player exists.
                if (audioPlayer != null) {
                    // Unmuting sets only the audio player's volume and puts the seek bar at 99;
                    // the video player keeps its current volume.
                    if (muted) {
                        muteIcon.setImageResource(R.drawable.record_sing_volume);
                        muted = false;
                        Utilities.setVolumeForRatio(audioPlayer, 100, 99);
                        vocalSeekBar.setProgressAndThumb(99);
                    } else {
                        // Muting sets the audio ratio to 1 of 100 and the video to 99 of 100, and
                        // puts the seek bar at 0.
                        muteIcon.setImageResource(R.drawable.record_vocal_mute);
                        Utilities.setVolumeForRatio(audioPlayer, 100, 1);
                        Utilities.setVolumeForRatio(videoPlayer, 100, 99);
                        vocalSeekBar.setProgressAndThumb(0);
                        muted = true;
                    }
                }
                break;
            case R.id.img_smash_preview:
            case R.id.root_smash_preview:
                openSmashPreview();
                break;
        }
    }

    /**
     * Builds the video player and, in mode 1 with an audio path, a second audio player; both
     * prepare asynchronously and report through the prepared listeners, which drive
     * showPlaybackControls.
     */
    private void createPlayers() throws IOException {
        videoPlayer = new MediaPlayer();
        videoPlayer.setDataSource(videoPath);
        // In mode 3 the surface is attached now only if the texture is ready; otherwise
        // onSurfaceTextureAvailable attaches it.
        if (recordMode == 3 && surfaceReady) {
            readVideoDimensions(videoPath);
            fitTextureAspect();
            videoPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
        }
        videoPlayer.setLooping(false);
        videoPlayer.prepareAsync();
        videoPlayer.setOnPreparedListener(videoPreparedListener);
        if (recordMode == 1 && audioPath != null) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setDataSource(audioPath);
            audioPlayer.prepareAsync();
            audioPlayer.setOnPreparedListener(audioPreparedListener);
            Utilities.setVolumeForRatio(videoPlayer, 30, 30);
        }
    }

    /**
     * Shrinks the texture view to the video's aspect ratio within its current bounds, using height
     * over width. A video taller than the view keeps the view height and narrows the width,
     * otherwise the width is kept. For example, a 1080x1080 view with 720x1280 video (ratio 1.78 >
     * 1.0) gets width (1 / 1.78) * 1080 = 607; a 1080x1920 view with 1080x1080 video (1.0 < 1.78)
     * gets height 1080.
     */
    private void fitTextureAspect() {
        int newH = textureView.getHeight();
        int newW = textureView.getWidth();
        float viewRatio = (float) textureView.getHeight() / (float) textureView.getWidth();
        float videoRatio = videoHeight / videoWidth;
        if (videoRatio > viewRatio) {
            newW = (int) ((1.0f / videoRatio) * textureView.getHeight());
        } else {
            newH = (int) (textureView.getWidth() * videoRatio);
        }
        // Assumes the texture view sits in a RelativeLayout; forceLayout marks it for a new layout
        // pass at the new size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        lp.height = newH;
        lp.width = newW;
        textureView.setLayoutParams(lp);
        textureView.forceLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called from the prepared listeners (by VideoPreparedListener only outside mode 3); acts only
     * once video is ready and, in mode 1, audio too, so whichever finishes last shows the
     * controls.
     */
    final void showPlaybackControls() {
        if (videoPrepared && (recordMode != 1 || audioPrepared)) {
            if (recordMode == 1) {
                userExperienceText.setVisibility(View.VISIBLE);
                // A new Handler on the calling thread runs the hide task after 5000 ms.
                new Handler().postDelayed(new HideExperienceTextTask(this), 5000);
            }
            previewPlayButton.setVisibility(View.VISIBLE);
            previewPlayButton.setOnClickListener(this);
            setupVisualizer();
            // Mode 1 starts the vocal balance at 70 of 100, matching the audio volume set on the
            // next lines.
            if (recordMode == 1) {
                vocalSeekBar.setMax(100);
                vocalSeekBar.setProgress(70);
                Utilities.setVolumeForRatio(audioPlayer, 70, 70);
                vocalSeekBar.setOnSeekBarChangeListener(new VocalSeekListener(this));
                vocalSeekbarRoot.setVisibility(View.VISIBLE);
                vocalText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the progress dialog first; only error type 1000 shows the coded error and asks the
     * host to remove its options fragment, while any other type only closes the dialog.
     */
    void showError(int errorType, int error) {
        dismissProgress();
        if (errorType == 1000) {
            FranklyApi.showErrorCode((Activity) activity, error, (String) null);
            recordingHost.removeOptionsFragment();
        }
    }

    /**
     * The key and dismiss listeners are cleared only when the dialog was showing.
     */
    public void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.setOnKeyListener(null);
            progressDialog.setOnDismissListener(null);
        }
    }

    /**
     * The icon reset goes through runOnUiThread, so callers on any thread can use this.
     */
    public void pausePlayback() {
        if (videoPrepared) {
            activity.runOnUiThread(new ResetPreviewTask(this));
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                // Mode 3 never reaches setupVisualizer, because VideoPreparedListener skips
                // showPlaybackControls there, so the visualizer is touched only in other modes.
                if (recordMode != 3) {
                    visualizer.setEnabled(false);
                }
            }
            // audioPrepared is set only in mode 1, so other modes never touch the absent audio
            // player.
            if (audioPrepared && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
    }

    /**
     * Starts video and, once prepared, audio from their current positions; the completion listener
     * is attached on each start.
     */
    public void startPlayback() {
        if (videoPrepared) {
            activity.runOnUiThread(new PauseIconRunnable(this));
            if (recordMode != 3) {
                visualizer.setEnabled(true);
            }
            videoPlayer.start();
            videoPlayer.setOnCompletionListener(onCompletionListener);
            if (audioPrepared) {
                audioPlayer.seekTo(audioPlayer.getCurrentPosition());
                audioPlayer.start();
            }
        }
    }

    /**
     * Pauses both players and moves them to the same position in ms, leaving them paused; the
     * caller must start playback again.
     */
    public void seekTo(int ms) {
        if (videoPrepared) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            videoPlayer.seekTo(ms);
            if (audioPrepared) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                audioPlayer.seekTo(ms);
            }
        }
    }

    /**
     * Unlike pausePlayback, this skips the videoPrepared check and the UI reset and touches only
     * the video player; it returns the position in ms.
     */
    public int pauseAndGetPosition() {
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public void onPause() {
        // Playback is paused whenever the fragment leaves the foreground.
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onStop() {
        pausePlayback();
        super.onStop();
    }

    /**
     * Hides the play button, shows the smash preview again in mode 3 and rewinds both players to
     * 0; an IllegalStateException from a player is printed and ignored.
     */
    public void resetPlayback() {
        try {
            previewPlayButton.setVisibility(View.GONE);
            if (recordMode == 3) {
                smashPreviewRoot.setVisibility(View.VISIBLE);
            }
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            videoPlayer.seekTo(0);
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                audioPlayer.seekTo(0);
            }
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Like resetPlayback, but it shows the play button outside mode 3 and does not catch player
     * state errors.
     */
    public void rewindToStart() {
        if (recordMode != 3) {
            previewPlayButton.setVisibility(View.VISIBLE);
        }
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        videoPlayer.seekTo(0);
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            audioPlayer.seekTo(0);
        }
    }

    @Override
    public void onDestroy() {
        // Stopping sits inside the try so a failure there still reaches the releases in finally.
        try {
            this.videoPlayer.stop();
            if (this.audioPlayer != null) {
                this.audioPlayer.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (this.videoPlayer != null) {
                videoPlayer.release();
            }
            if (this.audioPlayer != null) {
                audioPlayer.release();
            }
            if (visualizer != null) {
                visualizer.release();
            }
        }
        // A download that has not finished is cancelled with interruption allowed.
        if (mediaTask != null && mediaTask.getStatus() != AsyncTask.Status.FINISHED) {
            mediaTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Attaches to the audio player's session in mode 1, otherwise to the video player's session,
     * at the largest capture size and half the maximum capture rate, asking for waveform data
     * only.
     */
    private void setupVisualizer() {
        visualizerView.setVisibility(View.VISIBLE);
        if (recordMode == 1 && audioPlayer != null) {
            visualizer = new Visualizer(audioPlayer.getAudioSessionId());
        } else {
            //Get Visualization from the video player otherwise
            visualizer = new Visualizer(videoPlayer.getAudioSessionId());
        }
        this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        this.visualizer.setDataCaptureListener(new WaveformListener(this), Visualizer.getMaxCaptureRate() / 2, true, false);
        this.visualizer.setEnabled(true);
    }

    /**
     * Covers players built before the surface existed: in mode 3 the surface is attached now, and
     * a prepared player seeks to the position it is already at.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceReady = true;
        if (videoPlayer != null && recordMode == 3) {
            readVideoDimensions(videoPath);
            fitTextureAspect();
            videoPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
            if (videoPrepared) {
                videoPlayer.seekTo(videoPlayer.getCurrentPosition());
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int height) {

    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Playback is paused before the surface goes away, and surfaceReady is cleared so
        // createPlayers will not attach the old texture.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        surfaceReady = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Counts a preview repeat in the analytics event, then puts the reverse track's id, name,
     * video URL, the current position and the banner into extras for VideoCategoryPlayerActivity,
     * along with the event and a container holding only that track.
     */
    private void openSmashPreview() {
        RecordingEventProperties event = recordingHost.buildEventProperties();
        event.media_preview_repeat_count++;
        Analytics.sendEvent(activity, "Media preview repeated", event);
        Bundle args = new Bundle();
        args.putInt("record_mode", 3);
        args.putString("video_id", container.getReverse_dubsmash_track().getId());
        args.putString("video_name", container.getReverse_dubsmash_track().getDisplay_name());
        args.putString("video_url", container.getReverse_dubsmash_track().getVideo_url());
        args.putInt("seek_duration", videoPlayer.getCurrentPosition());
        args.putString("bg_image", container.getReverse_dubsmash_track().getBanner_image());
        // This local shadows the field; this.container below still means the fragment's container.
        AudioVideoContainer container = new AudioVideoContainer();
        container.setReverse_dubsmash_track(this.container.getReverse_dubsmash_track());
        args.putString("event_props", JsonUtils.toJson(event));
        args.putString("video_container", JsonUtils.toJson(container));
        args.putBoolean("viewmode", true);
        Intent intent = new Intent(activity, VideoCategoryPlayerActivity.class);
        intent.putExtras(args);
        intent.putExtra("key", event.screen_name);
        intent.putExtra("screen_type", event.screen_type);
        b_2.a(activity).a(smashPreviewRoot).a(intent);
    }

    /**
     * Reads height, width and rotation from the file's metadata; any failure, such as absent
     * metadata, is logged and leaves the values not yet parsed unchanged. For example, 1920x1080
     * with rotation 90 becomes width 1080 and height 1920.
     */
    private void readVideoDimensions(String videoPath) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoPath);
                videoHeight = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoWidth = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int videoOrientation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // Rotated by 90 or 270 degrees: swap the dimensions
                if (videoOrientation % 180 != 0) {
                    int t = (int) videoWidth;
                    videoWidth = (int) videoHeight;
                    videoHeight = t;
                }
            } finally {
                // Released in finally so the retriever is freed even when parsing throws.
                mmr.release();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
    }

}
