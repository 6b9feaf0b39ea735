/*
 * Plays a help video above a description and a primary button, on top of the base video player
 * fragment. onCreate resolves the help content from the arguments, onCreateView builds and caches
 * a 16:9 video area and its controls, and onStart hands the media to the base player and
 * auto-plays only on the first start. Player events then decide which of the cover image, loader
 * and play/pause button are shown. Taps route to skip, login, pause, play and deep-link actions,
 * and a local video's first playback ramps up the music volume on a background thread.
 */
package me.frankly.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.animations.PlayPauseView;
import me.frankly.config.AppConfigManager;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.model.tracking.EventProperties;
import me.frankly.player.PlayerEvent;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.LoginActivity;

public class VideoHelpFragment extends BaseVideoPlayerFragment implements View.OnClickListener {

    private static final String TAG = VideoHelpFragment.class.getSimpleName();

    private AppConfigModel.HelpModel helpModel;
    private String videoName;
    private ImageView coverImage;
    private ProgressBar loader;

    private PlayPauseView playPauseView;
    private int helpType;

    private View rootView;

    private boolean firstResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // help_type 0 looks the help up by video_name in the app config; 1 parses a JSON help
        // model from the arguments; any other value sets neither.
        helpType = b.getInt("help_type");
        if (helpType == 0) {
            videoName = b.getString("video_name");
            helpModel = AppConfigManager.getAppConfig(activity).helps.get(videoName);
        } else if (helpType == 1) {
            helpModel = JsonUtils.fromJson(b.getString("help_model"), AppConfigModel.HelpModel.class);
        }

        // Cleared on the first onStart, so auto-play and the volume fade happen once per fragment
        // instance.
        firstResume = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and returned as is on later calls, so listeners and cached views
        // are not set up again.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.fragment_video_help, container, false);
        View rootVideoViews = rootView.findViewById(R.id.root_video_views);

        // Fix a width to video views root
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootVideoViews.getLayoutParams();
        // Screen width minus padding and border on both sides: for 1080 px with 16 and 4 px
        // dimensions, 1080 - 2 * 20 = 1040, and the next line gives 9 * 1040 / 16 = 585 by integer
        // division.
        lp.width = (int) (AppHelper.getScreenSize(activity).x - 2 * (activity.getResources().getDimension(R.dimen.fragment_video_help_root_padding) +
                activity.getResources().getDimension(R.dimen.fragment_video_help_video_border)));
        lp.height = 9 * lp.width / 16; // Keep the ratio to 16:9
        rootVideoViews.setLayoutParams(lp);

        // Setup description
        ((TextView) rootView.findViewById(R.id.tv_description)).setText(helpModel.text);
        TextView tvButton = (TextView) rootView.findViewById(R.id.tv_button);
        tvButton.setText(helpModel.primary_button_text);
        tvButton.setOnClickListener(this);

        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        TextureView videoSurface = (TextureView) rootView.findViewById(R.id.trv_video_surface);
        videoSurface.setOnClickListener(this);
        setTextureView(videoSurface);

        loader = (ProgressBar) rootView.findViewById(R.id.progress_loader);
        loader.setOnClickListener(this);

        playPauseView = (PlayPauseView) rootView.findViewById(R.id.play_pause_view);
        playPauseView.setOnClickListener(this);

        // Setup references to Skip and Already on frankly
        TextView tvSkip = (TextView) rootView.findViewById(R.id.tv_skip);
        TextView tvRegistered = (TextView) rootView.findViewById(R.id.tv_already_registered);
        // The skip and already-registered links work only for type 1 help; type 0 removes them
        // from the layout.
        if (helpType == 1) {
            tvSkip.setOnClickListener(this);
            tvRegistered.setOnClickListener(this);
        } else if (helpType == 0) {
            tvSkip.setVisibility(View.GONE);
            tvRegistered.setVisibility(View.GONE);
        }

        // Set screen name
        EventProperties properties = new EventProperties();
        if (AppPreferences.isRecordOnBoarding()) {
            properties.screen_type = "onboarding";
        } else {
            properties.screen_type = "help";
        }
        // For type 1 help videoName is never set, so entity_type stays null.
        properties.entity_type = videoName;
        properties.entity_id = helpModel.id;

        setEventProperties(properties);

        // A remote thumbnail is loaded when media_urls exists; otherwise the bundled local_thumb
        // resource is shown.
        if (helpModel.media_urls != null) {
            ImageLoader.getInstance().displayImage(helpModel.media_urls.get("thumb"), coverImage);
        } else {
            coverImage.setImageResource(helpModel.local_thumb);
        }

        playPauseView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The media source is set on every start, with remote URLs taking precedence over a local
        // media_url.
        if (helpModel.media_urls != null) {
            setMediaParams(helpModel.media_urls);
        } else if (helpModel.media_url != null) {
            playLocal(helpModel.media_url, true);
        }

        if (firstResume) {
            firstResume = false;
            // start playing if local video or internet is available
            if (isLocalVideo() || FranklyApi.checkNetworkConnected(activity)) {
                togglePlayPause();
            }

            if (isLocalVideo()) {
                startVolumeFade();
            }
        } else {
            // On later starts the cover is shown again until a PLAYING event hides it.
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object params) {
        super.onPlayerEvent(event, params);
        switch (event) {
            // Loading states show the loader in place of the play/pause button.
            case PREPARING:
            case BUFFERING_START:
                selectSource(true);
                break;
            case PLAYING:
                playPauseView.setVisibility(View.INVISIBLE);
                // Forces the hidden button's icon into the playing state so that a later pause
                // toggles it back.
                if (!playPauseView.isPlaying()) {
                    playPauseView.toggle(0);
                }
                coverImage.setVisibility(View.GONE);
                selectSource(false);
                break;
            case COMPLETED:
                // Only the rev_dubsmash help records a shown count, set to 2 when it finishes.
                if ("rev_dubsmash".equals(videoName)) {
                    AppPreferences.setHelpShownCount(videoName, 2);
                }
                pauseOtherVideos();
                break;
            case PAUSED:
                // The cover is shown again only when params is Boolean true.
                if (params instanceof Boolean) {
                    boolean manuallyTriggered = (Boolean) params;
                    if (manuallyTriggered) {
                        coverImage.setVisibility(View.VISIBLE);
                    }
                }
                pauseOtherVideos();
                break;
            case ERROR:
                // A Boolean true param ends handling at once, leaving the cover, button and loader
                // unchanged and showing no error.
                if (params instanceof Boolean) {
                    boolean hideCover = (Boolean) params;
                    if (hideCover)
                        break;
                }
                coverImage.setVisibility(View.VISIBLE);
                pauseOtherVideos();
                FranklyApi.showError(activity, R.string.error_api_failure);
                break;
            default:
                break;
        }
    }

    private void selectSource(boolean show) {
        if (show) {
            // show loader
            loader.setVisibility(View.VISIBLE);
            playPauseView.setVisibility(View.INVISIBLE);
        } else {
            // hide loader
            loader.setVisibility(View.INVISIBLE);
        }
    }

    private void pauseOtherVideos() {
        // Shows the play/pause button, toggles its icon back from playing if needed, then hides
        // the loader.
        playPauseView.setVisibility(View.VISIBLE);
        if (playPauseView.isPlaying()) {
            playPauseView.toggle(200);
        }

        selectSource(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                pausePlayer(false);
                // Skipping acts only inside LoginActivity, where it loads a contest with a null id
                // and logs the onboarding skip.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).loadContestById(null);

                    EventProperties properties = new EventProperties();
                    properties.entity_type = "rev_dubsmash";
                    Analytics.sendEvent(activity, "Onboarding skipped", properties);
                }
                break;

            case R.id.tv_already_registered:
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showFragment(1, null, true);
                }
                break;
            case R.id.trv_video_surface:
                pausePlayer(false); // video is paused manually here
                playPauseView.setVisibility(View.VISIBLE);
                break;
            case R.id.play_pause_view:
                // Play is ignored for remote video while offline; otherwise the icon is forced to
                // playing and the button hidden until the next pause.
                if (isLocalVideo() || FranklyApi.checkNetworkConnected(activity)) {
                    togglePlayPause();
                    if (!playPauseView.isPlaying()) {
                        playPauseView.toggle(0);
                    }
                    playPauseView.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.progress_loader:
                pausePlayer(false); // video is paused manually here
                break;
            case R.id.tv_button:
                if (helpModel.primary_button_action != null) {
                    activity.handleDeepLink(Uri.parse(helpModel.primary_button_action), false);
                }
                // Outside the login flow the button also closes the help screen.
                if (!(activity instanceof LoginActivity)) {
                    activity.finish();
                }

                break;

        }
    }

    public boolean beginPlayback() {
        // When the play/pause button is not visible, as during playback or loading, this pauses
        // and returns true; otherwise it returns false without touching the player.
        if (playPauseView.getVisibility() != View.VISIBLE) {
            pausePlayer(false);
            return true;
        }

        return false;
    }

    private void startVolumeFade() {
        // The fade sleeps between steps, so it runs on its own thread instead of the UI thread.
        VolumeFadeThread volumeFadeThread = new VolumeFadeThread(this);
        volumeFadeThread.start();
    }
}
