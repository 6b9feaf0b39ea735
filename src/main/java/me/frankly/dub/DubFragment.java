/*
 * Previews and trims a picked sound. onCreateView starts preparing a MediaPlayer asynchronously,
 * and until onPrepared sets playerPrepared and duration, clicks, slider moves and Done do nothing.
 * Play posts progressUpdater, which every 100 ms moves the progress bar and stops playback at the
 * right thumb. Completion, reaching the right thumb and the end of a seek all go through
 * resetPlayback, which rewinds to the left thumb. On Done, refresh turns the thumb fractions into
 * ms and frame indices and opens AudioUploadFragment with them.
 */
package me.frankly.dub;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.IOException;

import me.frankly.R;
import me.frankly.animations.PlayState;
import me.frankly.view.PlayIndicatorView;
import me.frankly.view.RangeSlider;
import me.frankly.view.SeekListener;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.Refreshable;
import me.frankly.view.fragment.AudioUploadFragment;
import me.frankly.view.fragment.BaseFragment;

/**
 * Trims a sound picked for upload ("galleryFilePathName"): it plays between the two thumbs of the
 * range slider, and Done hands the kept part to AudioUploadFragment, as times in ms and as the
 * frames (1024 samples, as SoundFile cuts them) the upload service writes out.
 */
public class DubFragment extends BaseFragment implements View.OnClickListener, SeekListener, Refreshable {

    private static final String TAG = DubFragment.class.getSimpleName();
    /**
     * Must stay equal to SoundFile's frame size, since start_frame and end_frame computed with it
     * index that class's frames.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    /**
     * The right-thumb stop is only checked at each tick, so playback can run up to about this many
     * ms past it.
     */
    private static final long PROGRESS_INTERVAL = 100;

    private View rootView;
    private Bundle extras;
    private MediaPlayer player;
    private boolean playerPrepared;
    /**
     * Length in ms from MediaPlayer.getDuration; it stays 0 until onPrepared, and every
     * thumb-to-ms conversion multiplies the slider's 0..1 fractions by it.
     */
    private int duration;
    private PlayIndicatorView playIndicator;
    private RangeSlider rangeSlider;
    private ProgressBar progressBar;
    private final Handler handler = new Handler();
    /**
     * Reschedules itself only while the player is playing, so a pause ends the loop at the next
     * tick. Example: duration 60000 ms and right value 0.5 stop playback once the position reaches
     * 30000.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && playerPrepared && player.isPlaying()) {
                int position = player.getCurrentPosition();
                progressBar.setProgress(duration > 0 ? position * 100 / duration : 0);
                if (position >= rangeSlider.getRightValue() * duration) {
                    resetPlayback();
                    return;
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After onDestroyView the player is null, so a view whose player was released is always
        // rebuilt rather than reused.
        if (rootView != null && player != null) {
            return rootView;
        }
        // Missing arguments give an empty Bundle, so the later getString calls return null instead
        // of extras being null.
        extras = getArguments() != null ? getArguments() : new Bundle();
        rootView = inflater.inflate(R.layout.fragment_dub, container, false);
        playIndicator = (PlayIndicatorView) rootView.findViewById(R.id.img_play);
        playIndicator.setOnClickListener(this);
        rangeSlider = (RangeSlider) rootView.findViewById(R.id.range_slider);
        rangeSlider.setSeekListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_trim);
        // Progress is kept as a percentage of the whole sound, 0 to 100.
        progressBar.setMax(100);

        player = new MediaPlayer();
        try {
            player.setDataSource(extras.getString("galleryFilePathName"));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playerPrepared = true;
                    duration = mp.getDuration();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetPlayback();
                }
            });
            // Preparation is asynchronous; the other methods check playerPrepared before they use
            // the player.
            player.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource leaves the player unprepared, so play, slider moves and Done
            // stay no-ops.
            Log.e(TAG, "Sound trim preview failed", e);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only under MyUploadsActivity, this shows the done image on its Next button and registers
        // this fragment as its doneHandler.
        if (activity instanceof MyUploadsActivity) {
            ((MyUploadsActivity) activity).setNextButtonState(true, R.drawable.done);
            ((MyUploadsActivity) activity).doneHandler = this;
        }
    }

    @Override
    public void onPause() {
        // Only pauses; progressUpdater ends itself at its next tick because isPlaying is then
        // false.
        if (player != null && playerPrepared && player.isPlaying()) {
            player.pause();
            playIndicator.setState(PlayState.PLAY);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removed first so that no queued tick runs after the player is released.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
            playerPrepared = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.img_play || player == null || !playerPrepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playIndicator.setState(PlayState.PLAY);
        } else {
            player.start();
            playIndicator.setState(PlayState.PAUSE);
            handler.post(progressUpdater);
        }
    }

    /**
     * A moving thumb pauses playback on its position.
     */
    @Override
    public void onSeekChanged(float position) {
        if (player != null && playerPrepared) {
            if (player.isPlaying()) {
                player.pause();
                playIndicator.setState(PlayState.PLAY);
            }
            // Example: with duration 60000 ms, position 0.25 seeks to 15000 ms and sets the bar to
            // 25.
            player.seekTo((int) (duration * position));
            progressBar.setProgress((int) (position * 100));
        }
    }

    @Override
    public void onSeekEnd(float position) {
        // Releasing either thumb rewinds to the left thumb.
        resetPlayback();
    }

    /**
     * Back to the left thumb, paused.
     */
    private void resetPlayback() {
        handler.removeCallbacks(progressUpdater);
        if (player != null && playerPrepared) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo((int) (rangeSlider.getLeftValue() * duration));
        }
        playIndicator.setState(PlayState.PLAY);
        // The bar is set from the slider's own left progress, not from a value converted here.
        progressBar.setProgress(rangeSlider.getLeftProgress());
    }

    /**
     * Done: the kept part goes on to the title screen.
     */
    @Override
    public void refresh() {
        // Done before preparation is ignored, because duration would still be 0.
        if (!playerPrepared) {
            return;
        }
        // Example: with duration 60000 and thumbs at 0.1 and 0.5, the times are 6000 and 30000 ms,
        // and audio_duration is 24000.
        int startTime = (int) (rangeSlider.getLeftValue() * duration);
        int endTime = (int) (rangeSlider.getRightValue() * duration);
        // Reopens the file with MediaExtractor on the calling thread to get the rate that the
        // frame indices need.
        int sampleRate = readSampleRate(extras.getString("galleryFilePathName"));
        // Copies the incoming arguments, so galleryFilePathName and the other extras reach
        // AudioUploadFragment along with the trim values.
        Bundle arguments = new Bundle(extras);
        arguments.putInt("start_time", startTime);
        arguments.putInt("end_time", endTime);
        arguments.putInt("audio_duration", endTime - startTime);
        // ms × rate / 1000 gives samples, and dividing by 1024 gives frames, truncated. For 30000
        // ms at 44100 Hz: 1,323,000 samples / 1024 = 1291. The long cast stops ms × rate from
        // overflowing an int, which would happen past about 48700 ms at 44100 Hz.
        arguments.putInt("start_frame", (int) ((long) startTime * sampleRate / 1000 / SAMPLES_PER_FRAME));
        arguments.putInt("end_frame", (int) ((long) endTime * sampleRate / 1000 / SAMPLES_PER_FRAME));
        ((MyUploadsActivity) activity).showFragment(new AudioUploadFragment(), arguments, true);
    }

    /**
     * The sample rate of the file's first audio track; 44100 when none can be read.
     */
    private static int readSampleRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // A track without a sample-rate key is passed over, even if it is audio.
                if (mime != null && mime.startsWith("audio/") && format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "readSampleRate()", e);
        } finally {
            // Runs on the early return too, so the extractor is released on every path.
            extractor.release();
        }
        return 44100;
    }
}
