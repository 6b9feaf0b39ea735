/*
 * Drives the on-screen controls for one video post. Player events switch the loader, thumbnail,
 * pause overlay and play/pause icon and, in fullscreen, a seek bar with a remaining-time label.
 * Taps and seek gestures go back to the player through togglePlayPause, pausePlayer and seekTo,
 * and ControlsHandler hides the controls two seconds later. The paused, seeking and
 * controlsVisible flags are shared with ControlsHandler. setupViews must run before events or
 * clicks arrive, since every handler uses the views it looks up.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.animations.PlayPauseView;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.tracking.EventProperties;
import me.frankly.player.PlayerEvent;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.AutoplayBaseActivity;

public class VideoPostFragment extends BaseVideoPlayerFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected AutoplayBaseActivity host;
    /**
     * fullscreen must be set before setupViews, which only then looks up the seek bar views;
     * paused starts true in onCreate and is cleared on PLAYING.
     */
    protected boolean fullscreen, paused, controlsVisible;
    protected boolean autoPlay = true;
    protected int position;
    protected String parentScreen;
    protected RelativeLayout pauseView;
    protected ImageView thumbnailView;
    protected PlayPauseView playPauseView;
    protected int statusBarHeight;
    protected PostObject post;
    /**
     * Last event from the player; it stays null until the first event, and handleTouchFlags then
     * skips showing controls.
     */
    protected PlayerEvent playerState;
    private static final String TAG = VideoPostFragment.class.getSimpleName();
    private View seekbarViews;
    /**
     * True while the user drags the seek bar; progress updates and the delayed hide are ignored
     * meanwhile.
     */
    boolean seeking;
    private SeekBar seekBar;
    private TextView remainingTimeView;
    private int duration;
    private ProgressBar loader;
    /**
     * Posts message 1 to hide the controls; a Handler built this way uses the looper of the thread
     * that creates the fragment.
     */
    private final Handler controlsHandler = new ControlsHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is set only when the activity is an AutoplayBaseActivity; later handlers call host
        // directly.
        if (activity instanceof AutoplayBaseActivity) {
            host = (AutoplayBaseActivity) activity;
        }
        // statusBarHeight holds the navigation bar height and is later added to the remaining-time
        // label's bottom margin.
        statusBarHeight = AppHelper.getNavigationBarHeight(host);
        Bundle extras = getArguments();
        String json = getArguments().getString("post_obj");
        position = extras.getInt("position");
        parentScreen = extras.getString("mParentScreen");
        paused = true;
        post = JsonUtils.fromJson(json, PostObject.class);
    }

    public void setupViews(View rootView) {
        TextureView videoSurfaceContainer = (TextureView) rootView.findViewById(R.id.trv_video_surface);
        videoSurfaceContainer.setOnClickListener(this);
        videoSurfaceContainer.setOnTouchListener(host);
        setTextureView(videoSurfaceContainer);

        loader = (ProgressBar) rootView.findViewById(R.id.progress_loader);
        loader.setOnClickListener(this);
        thumbnailView = (ImageView) rootView.findViewById(R.id.iv_cover);

        playPauseView = (PlayPauseView) rootView.findViewById(R.id.play_pause_view);
        playPauseView.toggle(0);
        playPauseView.setOnClickListener(this);

        pauseView = (RelativeLayout) rootView.findViewById(R.id.rl_pause_view);
        pauseView.setOnTouchListener(host);

        if (fullscreen) {
            seekbarViews = rootView.findViewById(R.id.root_video_seekbar_views);

            seekBar = (SeekBar) rootView.findViewById(R.id.seekbar_fullscreen_video_fragment);
            seekBar.setOnSeekBarChangeListener(this);

            remainingTimeView = (TextView) rootView.findViewById(R.id.txt_remaining_time_with_seekbar);
            // Raises the label by the bar height; for example, a 48 px bar adds 48 to its existing
            // bottom margin.
            if (statusBarHeight > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remainingTimeView.getLayoutParams();
                params.bottomMargin += statusBarHeight;
                remainingTimeView.setLayoutParams(params);
            }

            // set duration
            if (!(this instanceof VideoAnswerFragment) && post.getVideo_duration() > 0) {
                // Other posts show their stored length at once; answer fragments wait for
                // PREPARED.
                remainingTimeView.setText(AppHelper.formatDuration(post.getVideo_duration(), 1000L, "s"));
                remainingTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the fragment its paused look. It shows the pause overlay, fading it in over one second
     * if asked, and switches the icon back from playing. The play button appears only when
     * autoplay is allowed, nothing is loading and the host is not auto-playing.
     */
    public void selectSource(boolean showAnim) {
        pauseView.setVisibility(View.VISIBLE);
        if (showAnim) {
            pauseView.setAlpha(0);
            pauseView.animate().alpha(1).setDuration(1000).start();
        }
        if (playPauseView.isPlaying()) {
            playPauseView.toggle(200);
        }
        playPauseView.setVisibility(autoPlay && loader.getVisibility() == View.GONE && !host.getAutoPlaying() ? View.VISIBLE : View.GONE);
        host.updateIndicator(true, position);
    }

    @Override
    public void onPlayerEvent(PlayerEvent state, Object extras) {
        super.onPlayerEvent(state, extras);
        playerState = state;
        switch (state) {
            case PREPARING:
                if (!host.getAutoPlaying()) {
                    setLoaderVisible(true);
                    selectSource(false);
                }
                host.showUpcomingFeature();
                break;
            case BUFFERING_START:
                if (!host.getAutoPlaying()) {
                    setLoaderVisible(true);
                }
                if (fullscreen) {
                    seekbarViews.setVisibility(View.GONE);
                }
                break;
            case PREPARED:
                // Duration is taken only once, from the first PREPARED that carries a Long; for
                // example, 45000 becomes the seek bar maximum and the label text.
                if (fullscreen && duration == 0 && extras instanceof Long) {
                    duration = (int) (long) (Long) extras;
                    seekBar.setMax(duration);
                    remainingTimeView.setText(AppHelper.formatDuration(duration, 1000L, "s"));
                }
                break;
            case PLAYING:
                thumbnailView.setVisibility(View.GONE);
                paused = false;
                setLoaderVisible(false);
                host.updateIndicator(false, position);
                pauseView.setVisibility(View.GONE);
                host.hideSystemUi();
                if (fullscreen) {
                    seekbarViews.setVisibility(View.VISIBLE);
                    remainingTimeView.setVisibility(View.VISIBLE);
                }
                break;
            case PROGRESS_UPDATE:
                // Skipped while seeking so that progress updates do not move the thumb under the
                // user's finger.
                if (fullscreen && !seeking && extras instanceof Long) {
                    long l = (Long) extras;
                    seekBar.setProgress((int) l);
                }
                break;
            case PAUSED:
                setLoaderVisible(false);
                paused = true;
                host.showUpcomingFeature();
                // A true Boolean extra marks a pause that returns to the cover thumbnail and hides
                // the fullscreen seek controls.
                if (extras instanceof Boolean ? (Boolean) extras : false) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    if (fullscreen) {
                        seekbarViews.setVisibility(View.GONE);
                        remainingTimeView.setVisibility(View.GONE);
                    }
                }
                selectSource(false);
                break;
            case COMPLETED:
                setLoaderVisible(false);
                // Answer videos hide the time label, while other posts reset it to the full
                // duration; the host is then told to start autoplay.
                if (fullscreen) {
                    seekbarViews.setVisibility(View.GONE);
                    if (this instanceof VideoAnswerFragment) {
                        remainingTimeView.setVisibility(View.GONE);
                    } else
                        remainingTimeView.setText(AppHelper.formatDuration(duration, 1000L, "s"));
                }
                paused = true;
                if (playPauseView.isPlaying()) {
                    playPauseView.toggle(0);
                }
                selectSource(true);
                playPauseView.setVisibility(View.GONE);
                host.startAutoplay(0, false);
                host.showUpcomingFeature();
                break;
            case ERROR:
                // A true Boolean extra makes the error silent, skipping every UI change and the
                // error message.
                if (extras instanceof Boolean ? (Boolean) extras : false) {
                    break;
                }
                if (autoPlay) {
                    playPauseView.setVisibility(View.VISIBLE);
                }
                if (playPauseView.isPlaying()) {
                    playPauseView.toggle(0);
                }
                setLoaderVisible(false);
                FranklyApi.showError(host, R.string.error_api_failure);
                break;
        }
    }

    private void setLoaderVisible(boolean enable) {
        loader.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Remaining time is duration minus progress; with duration 60000 and progress 15000, 45000
        // is formatted.
        remainingTimeView.setText(AppHelper.formatDuration(duration - progress, 1000L, "s"));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        // The hover thumb marks an active drag, and seeking keeps ControlsHandler from hiding the
        // controls during it.
        this.seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_hover));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        this.seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_normal));
        seekTo(seekBar.getProgress());
        // After the seek, the controls hide again in 2000 ms unless playback is paused or another
        // drag has started.
        controlsHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Pauses a running video and returns true so the caller knows the action was taken; when
     * already paused it does nothing and returns false.
     */
    public boolean beginPlayback() {
        boolean intercept = false;
        if (!paused) {
            if (playPauseView.isPlaying()) {
                playPauseView.toggle(200);
            }
            pausePlayer(false);
            intercept = true;
        }
        return intercept;
    }

    protected void checkMediaAndPlay(boolean notEnded) {
        // Sources are loaded (a local video keeps its own) even when notEnded is false. Playback starts only if the video has
        // not ended, media exists and a network is connected.
        boolean hasMedia = isLocalVideo() || setMediaParams(post.getAnswer().getMedia_urls());
        if (notEnded && hasMedia && FranklyApi.checkNetworkConnected(host)) {
            togglePlayPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // During autoplay a tap only stops autoplay and shows the play button; otherwise,
            // while playing, each tap flips controlsVisible, hiding or showing the system UI.
            case R.id.trv_video_surface:
                if (host.getAutoPlaying()) {
                    host.stopAutoplay();
                    if (playPauseView.isPlaying()) {
                        playPauseView.toggle(0);
                    }
                    if (autoPlay) {
                        playPauseView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                if (!paused) {
                    if (controlsVisible) {
                        controlsVisible = false;
                        host.hideSystemUi();
                    } else {
                        controlsVisible = true;
                        host.showUpcomingFeature();
                    }
                }
                break;
            case R.id.play_pause_view:
                if (playPauseView.isPlaying()) {
                    playPauseView.toggle(200);
                } else if (!isLocalVideo() && !FranklyApi.checkNetworkConnected(host)) {
                    break;
                } else {
                    playPauseView.toggle(200);
                }
                togglePlayPause();
                break;
            case R.id.progress_loader:
                pausePlayer(false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the pause overlay and puts the icon into its playing state unless it is already there;
     * used when controls are revealed during playback.
     */
    protected void pauseOtherVideos() {
        pauseView.setVisibility(View.VISIBLE);
        if (!playPauseView.isPlaying()) {
            playPauseView.toggle(0);
        }
    }

    public void handleTouchFlags(int flags) {
        // A clear SYSTEM_UI_FLAG_FULLSCREEN bit means the system bars are showing, so the controls
        // count as visible. While playing with a known player state, they are shown and scheduled
        // to hide after 2000 ms.
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            controlsVisible = true;
            if (!paused && playerState != null) {
                playPauseView.setVisibility(autoPlay && loader.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                pauseOtherVideos();
                controlsHandler.sendEmptyMessageDelayed(1, 2000);
            }
        } else {
            controlsVisible = false;
        }
    }

    public void showMenu() {
    }

    public void onPostLoaded(PostObject postObject) {
    }

    public void trackScreen(String screen) {
        EventProperties properties = Analytics.buildPostProperties(post);
        // The onboarding preference takes the place of the parent screen as screen_type.
        if(AppPreferences.isRecordOnBoarding()) {
            properties.screen_type = "onboarding";
        } else {
            properties.screen_type = parentScreen;
        }
        properties.screen_name = screen;
        setEventProperties(properties);
    }
}
