/*
 * Previews a local video on a TextureView through a MediaPlayer and passes the chosen slice to the
 * next screen. The player is created only once the surface texture is available, and it is
 * prepared asynchronously. Every player action checks playerPrepared, so taps and Done before
 * onPrepared do nothing. Slider thumb values are scaled by duration into milliseconds: the left
 * thumb sets the start position, and progressUpdater checks against the right thumb every 100 ms
 * and rewinds once playback passes it. Player and surface are released on texture destruction and
 * on view destruction; player is set to null so the second path skips the release.
 */
package me.frankly.view.fragment;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.IOException;

import me.frankly.R;
import me.frankly.animations.PlayState;
import me.frankly.view.PlayIndicatorView;
import me.frankly.view.RangeSlider;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.Refreshable;

/**
 * Trims a video picked for upload ("galleryFilePathName"): the video plays between the two thumbs
 * of the range slider, and Done hands the kept part (start_time, its length as end_time) to
 * AudioUploadFragment together with the extras this screen got.
 */
public class VideoTrimFragment extends BaseFragment implements TextureView.SurfaceTextureListener, View.OnClickListener, Refreshable {

    private static final String TAG = VideoTrimFragment.class.getSimpleName();
    /**
     * Polling period in ms for progressUpdater, so playback can run up to about this long past the
     * right thumb before it is stopped.
     */
    private static final long PROGRESS_INTERVAL = 100;

    MediaPlayer player;
    private Surface surface;
    PlayIndicatorView playIndicator;
    RangeSlider rangeSlider;
    ProgressBar progressBar;
    /**
     * Length in ms from getDuration once prepared. It stays 0 before that, which makes every time
     * derived from a thumb 0.
     */
    int duration;
    /**
     * Set in onPrepared and cleared on each release. It guards every player call that needs a
     * prepared player.
     */
    boolean playerPrepared;
    boolean seekPending;
    boolean seekDone;

    private View rootView;
    private Bundle extras;
    private final Handler handler = new Handler();
    /**
     * Reposts itself only while the player is playing, so a pause ends the loop without removing
     * it; onClick starts it again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && playerPrepared && player.isPlaying()) {
                int position = player.getCurrentPosition();
                // Percent of the whole video, for example 4500 ms of 18000 gives 25. The check
                // avoids dividing by zero before the duration is known.
                progressBar.setProgress(duration > 0 ? position * 100 / duration : 0);
                // The right thumb scaled to ms: 0.75 of 18000 is 13500, so any position at or past
                // 13500 rewinds and ends the loop.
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
        // The view is built once per instance and reused, so the listeners and extras are set only
        // once.
        if (rootView != null) {
            return rootView;
        }
        // Missing arguments become an empty Bundle, so the reads here and the copy in refresh
        // never dereference null.
        extras = getArguments() != null ? getArguments() : new Bundle();
        rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        TextureView textureView = (TextureView) rootView.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        playIndicator = (PlayIndicatorView) rootView.findViewById(R.id.img_play);
        playIndicator.setOnClickListener(this);
        rangeSlider = (RangeSlider) rootView.findViewById(R.id.range_slider);
        rangeSlider.setSeekListener(new VideoSeekListener(this));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_trim);
        progressBar.setMax(100);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a MyUploadsActivity host shows the Done button and registers this fragment as its
        // doneHandler; refresh casts the activity to that type.
        if (activity instanceof MyUploadsActivity) {
            ((MyUploadsActivity) activity).setNextButtonState(true, R.drawable.done);
            ((MyUploadsActivity) activity).doneHandler = this;
        }
    }

    @Override
    public void onPause() {
        // Pausing before refreshState makes the indicator offer play when the screen comes back.
        if (player != null && playerPrepared && player.isPlaying()) {
            player.pause();
        }
        refreshState();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops polling, then releases the player; setting player to null makes the texture
        // callback skip a second release.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
            playerPrepared = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new player for each available surface. If setDataSource or setSurface throws
        // IOException, it is only logged, and playerPrepared stays false, so the controls do
        // nothing.
        player = new MediaPlayer();
        try {
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            player.setDataSource(extras.getString("galleryFilePathName"));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playerPrepared = true;
                    duration = mp.getDuration();
                    refreshState();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reaching the end of the file also rewinds to the left thumb and pauses.
                    resetPlayback();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            logError(TAG, e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
            playerPrepared = false;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView free the texture, now that the Surface built on it
        // is released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Plays from the left thumb after a seek, else from where it stopped; a second tap pauses.
     */
    @Override
    public void onClick(View v) {
        // Ignores other views and any tap that comes before preparation.
        if (v.getId() != R.id.img_play || player == null || !playerPrepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            // Seeks only when a seek is pending. For example, a left thumb at 0.2 of 18000 starts
            // at 3600 ms. Both seek flags are cleared before start.
            if (seekPending) {
                player.seekTo((int) (rangeSlider.getLeftValue() * duration));
            }
            seekPending = false;
            seekDone = false;
            player.start();
            handler.post(progressUpdater);
        }
        refreshState();
    }

    /**
     * The indicator offers to pause while the video plays and to play otherwise.
     */
    void refreshState() {
        boolean playing = player != null && playerPrepared && player.isPlaying();
        playIndicator.setState(playing ? PlayState.PAUSE : PlayState.PLAY);
        playIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the left thumb, paused.
     */
    void resetPlayback() {
        // Queued polls are removed first, so none of them rewinds again after this reset.
        handler.removeCallbacks(progressUpdater);
        if (player != null && playerPrepared) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo((int) (rangeSlider.getLeftValue() * duration));
        }
        seekDone = false;
        // The bar is set from the slider's own left progress, not from the player position.
        progressBar.setProgress(rangeSlider.getLeftProgress());
        refreshState();
    }

    void logError(String tag, Exception e) {
        Log.e(tag, "Video trim preview failed", e);
    }

    /**
     * Done: the kept part goes on to the title screen.
     */
    @Override
    public void refresh() {
        // Done before preparation does nothing, since the duration would still be 0.
        if (!playerPrepared) {
            return;
        }
        // With duration 20000, left 0.25 and right 0.75 give start 5000 and end 15000, so end_time
        // receives the length, 10000.
        int startTime = (int) (rangeSlider.getLeftValue() * duration);
        int endTime = (int) (rangeSlider.getRightValue() * duration);
        Bundle arguments = new Bundle(extras);
        // Trimming is flagged only when a thumb has moved inward. Start 0 with end equal to
        // duration keeps the whole video and sends false.
        arguments.putBoolean("is_triming_required", startTime > 0 || endTime < duration);
        arguments.putInt("start_time", startTime);
        arguments.putInt("end_time", endTime - startTime);
        ((MyUploadsActivity) activity).showFragment(new AudioUploadFragment(), arguments, true);
    }
}
