package me.frankly.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.SeekBar;

import me.frankly.R;
import me.frankly.view.fragment.VideoPreviewFragment;

/**
 * Plays a video track of a category with VideoPreviewFragment (launch extras as its arguments),
 * under a seek bar that follows playback and seeks when released. A "seek_duration" extra starts
 * playback from that point.
 */
public class VideoCategoryPlayerActivity extends BaseActivity {

    private static final long PROGRESS_INTERVAL = 500;

    VideoPreviewFragment playbackController;
    SeekBar seekBar;
    private final Handler handler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playbackController.getView() != null && playbackController.isPlaying()) {
                seekBar.setMax(playbackController.getDuration());
                seekBar.setProgress(playbackController.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category_player);
        seekBar = (SeekBar) findViewById(R.id.seek_video);
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

        playbackController = (VideoPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.root_video_container);
        if (playbackController == null) {
            playbackController = new VideoPreviewFragment();
            playbackController.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_video_container, playbackController)
                    .commit();
            if (getIntent().hasExtra("seek_duration")) {
                // Runs once the launch has finished and the player's view exists.
                handler.post(new VideoSeekRunnable(this));
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        handler.post(progressUpdater);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(progressUpdater);
        super.onPause();
    }
}
