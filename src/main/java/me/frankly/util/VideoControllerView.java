package me.frankly.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.animations.PlayPauseView;

/**
 * A view containing controls for a MediaPlayer. Typically contains
 * the buttons like "Play/Pause" and a progress slider. It takes care
 * of synchronizing the controls with the state of the MediaPlayer.
 * <p/>
 * The way to use this controller:
 * - Instantiate it programmatically
 * - Provide it with a MediaPlayerControl implementation to control
 * - Set the view in which it should be added as an anchor for the
 * controller view
 * - Call show() to make it appear, for example when clicking on the
 * screen.
 */
public class VideoControllerView extends FrameLayout {
    MediaPlayerControl mediaPlayer;
    SeekBar progressBar;
    TextView currentTimeText;
    boolean dragging, isShowing;
    /**
     * Message 2 refreshes progress and message 1 hides the controls.
     */
    Handler handler = new ControllerMessageHandler(this);
    private View rootView;
    private ViewGroup anchor;
    private int anchorViewHeight;
    private TextView totalTimeText;
    private PlayPauseView playPauseButton;
    private Context context;
    private boolean showControls;
    private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);

    private View.OnClickListener nextListener = new NextClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(this);


    public VideoControllerView(Context context, boolean showControls) {
        super(context);
        this.context = context;
        this.showControls = showControls;

        Log.i("VideoControllerView", "VideoControllerView");
    }

    public VideoControllerView(Context context) {
        this(context, true);
        Log.i("VideoControllerView", "VideoControllerView");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Rebinds the widgets when the layout was already inflated before this point.
        if (rootView != null) bindViews(rootView);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayPauseState();
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;

        // anchorViewHeight must be set before this call to affect this layout. A non-positive
        // height means match parent.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                anchorViewHeight > 0 ? anchorViewHeight : LayoutParams.MATCH_PARENT
        );
        frameParams.gravity = Gravity.CENTER;
        // Clearing first makes repeated calls replace the controls instead of stacking copies.
        removeAllViews();
        addView(makeControllerView(), frameParams);
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the addView in setAnchorView supplies the layout params.
        rootView = inflater.inflate(R.layout.media_controller, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View v) {
        playPauseButton = (PlayPauseView) v.findViewById(R.id.pause);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }

        progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // Progress always runs 0 to 1000. updateProgress and SeekListener convert to and from
            // milliseconds.
            progressBar.setMax(1000);
        }

        totalTimeText = (TextView) v.findViewById(R.id.time);
        currentTimeText = (TextView) v.findViewById(R.id.time_current);
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 2 seconds of inactivity.
     */
    public void show() {
        show(2000);
    }

    private void updatePauseButtonState() {
        if (mediaPlayer == null) {
            return;
        }

        try {
            if (playPauseButton != null && !mediaPlayer.canPause()) {
                playPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    public void show(int timeout) {
        // The view is added to the anchor only once, since adding a view that already has a parent
        // throws. Without an anchor the add is skipped.
        if (!isShowing && anchor != null) {
            updateProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            updatePauseButtonState();

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    anchorViewHeight > 0 ? anchorViewHeight : FrameLayout.LayoutParams.MATCH_PARENT
            );

            tlp.gravity = Gravity.CENTER;
            anchor.addView(this, tlp);
            isShowing = true;
        }
        updatePlayPauseState();

        // cause the progress bar to be updated even if isShowing
        // was already true.
        handler.sendEmptyMessage(2);

        Message msg = handler.obtainMessage(1);
        // A nonzero timeout replaces any pending hide with a new one. Zero schedules none.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        if (anchor == null) {
            return;
        }

        try {
            anchor.removeView(this);
            // Progress refresh stops along with the controls.
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        // isShowing is reset even if the view was already gone, so the next show re-adds it.
        isShowing = false;
    }

    /**
     * Returns the position in ms, or 0 while dragging or with no player, so a drag in progress is
     * not overwritten.
     */
    final int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // A duration of 0 or less leaves primary progress untouched and avoids dividing by
            // zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The 0 to 100 buffer percent is scaled to the 0 to 1000 range.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeText != null)
            totalTimeText.setText(AppHelper.formatDurationMillis(duration));
        if (currentTimeText != null)
            currentTimeText.setText(AppHelper.formatDurationMillis(position));
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restarts the 2 s hide timer and is consumed. Trackball events restart it too
        // but are passed on.
        show(2000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(2000);
        return false;
    }

    public void updatePlayPauseState() {
        // The button's isPaused() is kept true while playing and false otherwise. It animates only
        // on a mismatch, so repeated calls change nothing.
        if (rootView == null || playPauseButton == null || mediaPlayer == null) return;
        // update the button based on the state of the MediaPlayer
        if (mediaPlayer.isPlaying()) {
            if (!playPauseButton.isPaused())
                playPauseButton.animateToggle(200);
        } else {
            if (playPauseButton.isPaused())
                playPauseButton.animateToggle(200);
        }
    }

    final void doPauseResume() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseState();
    }

    final void doNext() {
        if (mediaPlayer == null) return;
        mediaPlayer.next();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }

        // This runs after the explicit enable so a player that cannot pause keeps the button
        // disabled.
        updatePauseButtonState();
        super.setEnabled(enabled);
    }

    public void pauseAndShow() {
        show();
        // show() comes first, so the controls appear even when nothing is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayPauseState();
        }
    }

    /**
     * Stops the player if it is playing, then releases and drops it. Later calls check for the
     * null.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the progress bar of the controller view after a delay
     */
    public void resetProgressAfterDelay() {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread. After 1 s the bar is filled.
        if (progressBar != null) new Handler().postDelayed(new ProgressResetRunnable(this), 1000);
    }

    /**
     * Takes effect on the next setAnchorView or show.
     */
    public void setAnchorViewHeight(int anchorViewHeight) {
        this.anchorViewHeight = anchorViewHeight;
    }
}
