/*
 * Plays one video from the video_url argument in a MediaPlayer drawn on a SurfaceView, with a
 * VideoControllerView for controls and buttons to record, go back or share an invite. onCreate
 * reads the arguments, keeps the screen on and registers for headset and call events; onCreateView
 * builds the views and the player with its listeners; surfaceCreated attaches the display and
 * starts the asynchronous prepare; onPrepared binds the controller and starts playback if
 * playWhenReady is still set. The small listener classes in this package write back into the
 * package-private fields and call setLoaderVisible.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import me.frankly.R;
import me.frankly.config.HeadsetPhoneReceiver;
import me.frankly.listener.CallStateListener;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AlertDialogHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.util.VideoControllerView;
import me.frankly.util.MediaPlayerControl;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.SongCategActivity;

public class VideoPreviewFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        View.OnClickListener, CallStateListener, MediaPlayerControl {

    AudioVideoContainer videoContainer;
    SurfaceView surfaceView;
    LinearLayout recordInviteLayout;
    /**
     * Latest buffering percentage written by BufferingUpdateListener; 0 until the first update
     * arrives.
     */
    int bufferPercent;
    VideoControllerView playerController;
    String videoUrl;
    /**
     * Set by PlayerErrorListener so that its dialog is created only once.
     */
    AlertDialogHelper errorDialog;
    /**
     * Set on resume and cleared by pause, call and unplug events, so a prepare that finishes while
     * paused does not start playback.
     */
    boolean playWhenReady;
    /**
     * Guards prepareAsync so it runs only on the first surfaceCreated; the surface is created
     * again after returning to the screen, and preparing an already prepared player throws
     * IllegalStateException.
     */
    boolean needsPrepare = true;
    private View rootView;
    private Bundle arguments;
    private MediaPlayer mediaPlayer;

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        arguments = getArguments();
        videoUrl = getArguments().getString("video_url");
        videoContainer = JsonUtils.fromJson(arguments.getString("video_container"),
                AudioVideoContainer.class);
        // Registers for the call and headset callbacks below; onDestroy clears the registration.
        HeadsetPhoneReceiver.setListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's toolbar while previewing; onDestroy shows it again.
        if (activity instanceof SongCategActivity) {
            ((SongCategActivity) activity).setToolbarVisible(false);
        } else if (activity instanceof MyUploadsActivity) {
            ((MyUploadsActivity) activity).setToolbarVisible(false);
        }
        playWhenReady = true;
    }

    @Override
    public void onDestroy() {

        try {

            // The try block keeps a failing stop or release from skipping the toolbar restore and
            // listener removal below.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (playerController != null) {
                playerController.release();
            }

            if (mediaPlayer != null) {

                // Stop is called only while playing; the player is then released and the field
                // nulled.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (activity instanceof SongCategActivity) {
            ((SongCategActivity) activity).setToolbarVisible(true);
        } else if (activity instanceof MyUploadsActivity) {
            ((MyUploadsActivity) activity).setToolbarVisible(true);
        }
        HeadsetPhoneReceiver.clearListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and player are created once; later calls reuse them.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.fragment_video_player, null);
        rootView.setOnTouchListener(new PlayerTouchListener(this));
        trackEvent("Media preview init");

        setupViews();


        return rootView;
    }

    private void trackEvent(String eventName) {
        EventProperties properties = new EventProperties();
        properties.entity_id = videoContainer.getId();
        // Expects the container to hold a reverse dub track; its display name goes into every
        // tracked event.
        properties.entity_discription = videoContainer
                .getReverse_dubsmash_track().getDisplay_name();
        properties.entity_type = Analytics
                .getVideoTypeName(3);
        properties.screen_name = "media preview";

        if (AppPreferences.isRecordOnBoarding()) {
            properties.screen_type = "onboarding";
        } else {
            properties.screen_type = "reverse_dub_preview";
        }
        Analytics.sendEvent(activity, eventName, properties);

    }

    private void setupViews() {

        recordInviteLayout = (LinearLayout) rootView.findViewById(R.id.fragment_video_player_record_invite_lnrLyt);
        rootView.findViewById(R.id.fragment_video_player_header_back_imgVw).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_video_player_record_txtVw).setOnClickListener(this);
        View inviteView = rootView.findViewById(R.id.fragment_video_player_invite_txtVw);
        inviteView.setOnClickListener(this);
        if (AppPreferences.isRecordOnBoarding()) {
            inviteView.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.fragment_video_player_header_title_txtVw)).setText(arguments.getString("video_name"));
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_video_player_progress);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.fragment_video_player_surfaceVw);
        // This callback drives preparation, so the player below must exist and be configured
        // before the surface is created.
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        playerController = new VideoControllerView(activity);

        try {
            // The loader stays up until PlayerInfoListener sees rendering start, or a data source
            // failure below hides it.
            progressBar.setVisibility(View.VISIBLE);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(activity, Uri.parse(videoUrl));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));
            mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            mediaPlayer
                    .setOnCompletionListener(new PreviewCompletionListener(this));
            // All listeners are attached here, before prepareAsync runs in surfaceCreated, so no
            // callback is missed.
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoResizer(this));

        } catch (IllegalArgumentException e) {
            setLoaderVisible(false);
            e.printStackTrace();
        } catch (SecurityException e) {
            setLoaderVisible(false);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            setLoaderVisible(false);
            e.printStackTrace();
        } catch (IOException e) {
            setLoaderVisible(false);
            e.printStackTrace();
        }

    }

    void setLoaderVisible(boolean visibility) {
        // The loader switches between VISIBLE and GONE, so when hidden it takes no layout space.
        if (visibility)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("surface created", "created");

        try {
            // The display is set on each new surface, since the previous surface no longer exists.
            mediaPlayer.setDisplay(holder);

            if (needsPrepare) {
                needsPrepare = false;
                mediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("surface destroyed", "destroyed");

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        trackEvent("Media preview played");
        // The controller is bound only after preparing, when duration and position are available.
        playerController.setMediaPlayer(this);
        playerController.setAnchorView((FrameLayout) rootView.findViewById(R.id.fragment_video_player_surfaceVw_container_frmLyt));
        // If a pause cleared playWhenReady during preparation, playback is not started here.
        if (playWhenReady) {
            this.mediaPlayer.start();
        }
    }

    // Player callback interface

    @Override
    public boolean canPause() {
        // The methods below let playerController drive playback by delegating to mediaPlayer;
        // pausing is always allowed.
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void next() {

    }

    @Override
    public void onClick(View v) {
        // Every click first pauses playback and shows the controller, so no action leaves the
        // video running.
        onPause();
        switch (v.getId()) {
            case R.id.fragment_video_player_record_txtVw:
                trackEvent("Media preview done");
                activity.openRecordSong(JsonUtils.fromJson(arguments.getString("video_container"),
                        AudioVideoContainer.class), 3);
                activity.finish();
                break;

            case R.id.fragment_video_player_header_back_imgVw:
                activity.finish();
                trackEvent("back_clicked");
                break;
            case R.id.fragment_video_player_invite_txtVw:
                // The share link ends in track/rev_dubsmash/ and the track id, for example
                // track/rev_dubsmash/42 for id 42, and is appended to the challenge text.
                String revDubShareUrl = "http://share.example/" + "track" + "/" + "rev_dubsmash" + '/'
                        + videoContainer.getReverse_dubsmash_track().getId();

                String messageToAppend = activity.getString(R.string.rev_dub_challenge) + revDubShareUrl;
                ShareUtils.shareText((Activity) activity, null, messageToAppend);
                trackEvent("Invite init");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also called directly from onClick; clearing playWhenReady stops a pending prepare from
        // starting playback.
        playerController.pauseAndShow();
        playWhenReady = false;
    }

    @Override
    public void onIncomingCall() {

        // Calls and unplugging pause the same way as onPause, but without the fragment lifecycle
        // call.
        playerController.pauseAndShow();
        playWhenReady = false;
    }

    @Override
    public void onOutgoingCall() {

        playerController.pauseAndShow();
        playWhenReady = false;
    }

    @Override
    public void onHeadsetUnplugged() {

        playerController.pauseAndShow();
        playWhenReady = false;
    }
}
