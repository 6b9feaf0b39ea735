/*
 * Shows the background-music controls of the video preview screen: a horizontally scrollable
 * waveform strip with a progress bar, volume labels for the video and the added track, and buttons
 * to pick or change a track. The host PreviewActivity drives it: setVideoDuration sets the scale,
 * loadTrack sizes the strip from the track and video durations and calls preparePlayer, and
 * startPlayback, pausePlayer, resumePlayback and releasePlayer then operate one shared
 * MediaPlayer. Scrolling the strip pauses playback through the activity, and when scrolling ends
 * the scroll position becomes a millisecond seekOffset that resumePlayback seeks to.
 * setVideoDuration must run before loadTrack, because the pixel scale divides by the video
 * duration.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.MusicTrack;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.util.Utilities;
import me.frankly.view.ObservableHorizontalScrollView;
import me.frankly.view.ScrollListener;
import me.frankly.view.activity.PreviewActivity;

public class AudioOptionsFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = AudioOptionsFragment.class.getSimpleName();
    View scrollDownHint;
    ProgressBar waveformProgress;
    /**
     * Pixels of waveform per millisecond of video, set in loadTrack as waveformFullWidth /
     * videoDuration; e.g. 800 px over a 20000 ms video gives 0.04.
     */
    double pixelsPerDuration;
    /**
     * Pixels the progress bar should advance per second of playback, pixelsPerDuration * 1000;
     * with 0.04 that is 40 px per second.
     */
    double progressStep;
    /**
     * Start position in milliseconds inside the track, chosen by scrolling the strip; loadTrack
     * resets it to 0.
     */
    int seekOffset = 0;
    int playbackPosition;
    private TextView musicTitleText, addSoundText;
    private ObservableHorizontalScrollView waveformScroll;
    private MediaPlayer player;
    private String audioPath;
    private ImageView videoWaveformImage;
    public ImageView videoSoundIcon;
    public ImageView audioSoundIcon;
    private TextView videoSoundText, volumeText;
    private View rootView, selectedAudioRoot;
    private long videoDuration;
    private boolean hasTrack;
    /**
     * Track length in milliseconds; stays 0 until a track is loaded.
     */
    private Long audioDuration = 0l;
    boolean playerReady;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * waveformFullWidth is the pixel width that stands for the whole video; waveformWidth grows
     * past it when the track is longer than the video.
     */
    private int waveformFullWidth, waveformWidth;
    /**
     * Counts loaded tracks so the scroll hint appears only when the first loaded track is longer
     * than the video.
     */
    private int trackLoadCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the already inflated view so views and listeners are bound only once across view
        // recreation.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_audio_options, container, false);
        addSoundText = (TextView) rootView.findViewById(R.id.txt_add_sound);
        addSoundText.setOnClickListener(this);
        selectedAudioRoot = rootView.findViewById(R.id.root_audio_selected);
        scrollDownHint = rootView.findViewById(R.id.txt_scroll_down_to_cut_music);
        musicTitleText = (TextView) rootView.findViewById(R.id.fragment_music_merge_music_title_txtVw);
        TextView changeMusicText = (TextView) rootView.findViewById(R.id.fragment_music_merge_change_music_txtvw);
        musicTitleText.setOnClickListener(this);
        changeMusicText.setOnClickListener(this);
        View waveFormRoot = rootView.findViewById(R.id.root_wave_form);
        waveformProgress = (ProgressBar) rootView.findViewById(R.id.fragment_music_merge_waveform_progressBar);
        waveformScroll = (ObservableHorizontalScrollView) rootView.findViewById(R.id.fragment_music_merge_horizontalScrollVw);
        videoWaveformImage = (ImageView) rootView.findViewById(R.id.fragment_music_merge_video_waveform_imgVw);
        videoSoundIcon = (ImageView) rootView.findViewById(R.id.fragment_music_merge_video_sound_imgVw);
        rootView.findViewById(R.id.fragment_music_merge_video_sound_lnrLyt).setOnClickListener(this);
        audioSoundIcon = (ImageView) rootView.findViewById(R.id.fragment_music_merge_audio_sound_imgVw);
        rootView.findViewById(R.id.fragment_music_merge_audio_sound_lnrLyt).setOnClickListener(this);
        videoSoundText = (TextView) rootView.findViewById(R.id.text_video_sound);
        volumeText = (TextView) rootView.findViewById(R.id.txt_volume_audio);
        // With no player yet, these calls only set the labels, to 100 for the video and 50 for the
        // audio.
        setVideoVolume(100);
        setAudioVolume(50);
        // The full width is computed only once: screen width minus 100 dp converted to pixels.
        if (waveformFullWidth <= 0) {
            waveformFullWidth = AppHelper.getScreenSize(activity).x - AppHelper.dpToPixels((Context) activity, 100);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) waveFormRoot.getLayoutParams();
        params.width = waveformFullWidth;
        waveformWidth = waveformFullWidth;
        waveFormRoot.requestLayout();
        // The progress maximum is in pixels, so the timer's accumulated pixel count maps straight
        // onto the bar.
        waveformProgress.setMax(waveformWidth);
        videoWaveformImage.setLayoutParams(new RelativeLayout.LayoutParams(waveformWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        waveformScroll.setOnScrollListener(new ScrollListener() {
            // Last x offset seen while scrolling, read again when the scroll ends.
            int scrollX = 0;

            @Override
            public void onScrolled(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                ((PreviewActivity) activity).pausePlayback();
                scrollX = x;
                scrollDownHint.setVisibility(View.GONE);
                waveformProgress.setProgress(0);
            }

            @Override
            public void onScrollEnd(ObservableHorizontalScrollView scrollView) {
                // Converts pixels to milliseconds: a 200 px scroll at 0.04 px/ms gives seekOffset
                // 5000, so playback restarts 5 s into the track.
                seekOffset = (int) (scrollX / pixelsPerDuration);
                ((PreviewActivity) activity).restartPlayback();
            }
        });

        return rootView;
    }

    /**
     * Records seekOffset plus the given position only while a player exists and the position is
     * shorter than the track; otherwise the stored value is left as it was.
     */
    public void seekToPosition(int position) {
        if (player != null && audioDuration > position) {
            playbackPosition = seekOffset + position;
        }
    }

    /**
     * Returns the UI to the "add sound" state and tells the activity to update its seek bars;
     * nothing happens when no player exists.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
            playerReady = false;
            hasTrack = false;
            selectedAudioRoot.setVisibility(View.GONE);
            addSoundText.setVisibility(View.VISIBLE);
            stopProgressTimer();
            ((PreviewActivity) getActivity()).updateAudioSeekBars(false);
        }
    }

    public Long getAudioDuration() {
        return audioDuration;
    }

    /**
     * The timer is stopped and the bar reset even if the player was not playing.
     */
    public void pausePlayer() {
        if (player != null) {
            if (player.isPlaying()) player.pause();
            stopProgressTimer();
        }
    }

    /**
     * Starts from the player's current position; unlike resumePlayback it does not check
     * playerReady or seek.
     */
    public void startPlayback() {
        if (player != null) {
            player.start();
            startProgressTimer();
        }
    }

    public void resumePlayback() {
        if (player != null && playerReady) {
            // Offsets of 100 ms or less count as the track start: 80 seeks to 0, 5000 seeks to
            // 5000.
            if (seekOffset > 100) player.seekTo(seekOffset);
            else player.seekTo(0);
            player.start();
            startProgressTimer();
        }
    }

    public int getSeekOffset() {
        return seekOffset;
    }

    private void startProgressTimer() {
        // Cancelling first keeps a single task advancing the bar; each new task counts progress
        // from 0.
        stopProgressTimer();
        progressTask = new TimerTask() {
            double progress = 0;

            @Override
            public void run() {
                // Runs every 50 ms, so adding a twentieth of progressStep moves the bar
                // progressStep pixels per second, e.g. 2 px per tick at 40 px/s.
                progress = progress + progressStep / 20;
                waveformProgress.setProgress((int) progress);
            }
        };

        progressTimer = new Timer();
        // The task runs on the Timer's own thread, starting immediately and repeating every 50 ms.
        progressTimer.scheduleAtFixedRate(progressTask, 0, 50);
    }

    /**
     * Can be called with no timer running; it also resets the bar to 0.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        waveformProgress.setProgress(0);
    }

    /**
     * Prepares the current player synchronously. On IOException it frees the player, clears
     * hasTrack and hides the controls, so callers must check player for null afterwards, as
     * preparePlayer does.
     */
    public void prepareAudio() {
        if (player == null) return;
        if (player.isPlaying()) {
            player.stop();
        }
        try {
            player.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() Could not load audio from path:" + audioPath);
            FranklyApi.showError(activity, R.string.error_audio_fetch);
            e.printStackTrace();
            player.release();
            player = null;
            hasTrack = false;
            setControlsVisible(false);
        }
    }

    /**
     * True when no track is chosen, so the video can play alone, or when the chosen track's player
     * is ready.
     */
    public boolean canPlay() {
        return !hasTrack || playerReady;
    }

    public boolean isTrackSelected() {
        return hasTrack;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Loads a chosen track: its duration is read first if missing, then the strip is sized and the
     * player prepared.
     */
    public void loadTrack(MusicTrack track, String audioPath) {
        hasTrack = true;
        playerReady = false;
        seekOffset = 0;
        if (track.getAudio_duration() == 0) {
            //still don't have full duration, prepare to fetch
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(audioPath);
                player.prepare();
                track.setAudio_duration(player.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                player.release();
            }
        }
        musicTitleText.setText(track.getDisplay_name());
        audioDuration = track.getAudio_duration();
        // Example: an 800 px strip and a 20000 ms video give 0.04 px/ms and a progressStep of 40.
        pixelsPerDuration = (double) (waveformFullWidth) / videoDuration;
        progressStep = pixelsPerDuration * 1000;

        // A 30000 ms track at 0.04 px/ms widens the strip to 1200 px, wider than the 800 px view,
        // so the user can scroll to pick the segment; only the shorter-or-equal branch resets the
        // progress maximum.
        if (audioDuration > videoDuration) {
            waveformWidth = (int) (pixelsPerDuration * audioDuration);
            videoWaveformImage.setLayoutParams(new RelativeLayout.LayoutParams(waveformWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            if (trackLoadCount == 0) scrollDownHint.setVisibility(View.VISIBLE);
            else scrollDownHint.setVisibility(View.GONE);
        } else {
            waveformWidth = waveformFullWidth;
            videoWaveformImage.setLayoutParams(new RelativeLayout.LayoutParams(waveformWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            waveformProgress.setMax(waveformWidth);
        }
        // Scroll goes back to the start, matching seekOffset being reset to 0 above.
        waveformScroll.scrollTo(0, 0);
        trackLoadCount++;
        this.audioPath = audioPath;
        setControlsVisible(true);
        preparePlayer();
    }

    /**
     * Reuses the existing player after reset or creates one, applies the activity's audio slider
     * value, then sets the data source and prepares it synchronously.
     */
    public void preparePlayer() {
        if (player == null) player = new MediaPlayer();
        else player.reset();
        setAudioVolume(((PreviewActivity) activity).getAudioProgress());
        playerReady = false;
        try {
            player.setDataSource(audioPath);
            prepareAudio();
            // prepareAudio sets player to null when preparation fails.
            if (player == null) return;
            // A track shorter than the video loops so it covers the whole video.
            if (audioDuration < videoDuration) player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Marks the player ready and asks the activity to start audio playback.
                    playerReady = true;
                    ((PreviewActivity) activity).startAudioPlayback();
                }
            });

        } catch (IOException e) {
            Log.e(TAG, "start() Could not load audio from path:" + audioPath);
            FranklyApi.showError(activity, R.string.error_audio_fetch);
            e.printStackTrace();
            player.release();
            player = null;
            hasTrack = false;
            setControlsVisible(false);
        }
    }

    public void setControlsVisible(boolean visible) {
        addSoundText.setVisibility(visible ? View.GONE : View.VISIBLE);
        // The hidden state uses INVISIBLE, which keeps the selected-audio layout's space, whereas
        // releasePlayer uses GONE.
        selectedAudioRoot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setAudioVolume(int volume) {
        if (player != null) {
            // Volume is passed against a scale of 100; the label is updated even when no player
            // exists.
            Utilities.setVolumeForRatio(player, 100, volume);
        }
        volumeText.setText("" + volume);
    }

    public void setVideoVolume(int volume) {
        videoSoundText.setText("" + volume);
    }

    public void setVideoDuration(long duration) {
        this.videoDuration = duration;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_music_merge_video_sound_lnrLyt:
                // Toggles the icon's selected state, then lets the activity refresh its seek bars.
                videoSoundIcon.setSelected(videoSoundIcon.isSelected() ? false : true);
                ((PreviewActivity) activity).updateAudioSeekBars(true);
                break;
            case R.id.fragment_music_merge_audio_sound_lnrLyt:
                audioSoundIcon.setSelected(audioSoundIcon.isSelected() ? false : true);
                ((PreviewActivity) activity).updateAudioSeekBars(true);
                break;
            // The title, the change link and "add sound" all open the music picker with this
            // fragment as the caller.
            case R.id.fragment_music_merge_change_music_txtvw:
            case R.id.fragment_music_merge_music_title_txtVw:
            case R.id.txt_add_sound:
                activity.openMusicMerge(this, ((PreviewActivity) activity).getEventProperties());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 14 with data is handled; the track arrives as
        // JSON and is passed, with the audio path, to the activity rather than loaded here.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
            MusicTrack track = JsonUtils.fromJson(data.getStringExtra("json_music_track"), MusicTrack.class);
            ((PreviewActivity) activity).setMusicTrack(track, data.getStringExtra("karaoke_audio_path"));
        }
    }
}
