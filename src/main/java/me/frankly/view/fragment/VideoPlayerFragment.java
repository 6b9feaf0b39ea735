/*
 * Drives the on-screen controls of a video player: the host passes its views to bindViews, and
 * each player event from the base class updates the progress bar, play button, thumbnail and
 * loading indicator. setMediaParams decides whether the current media can play and resets the
 * controls to match. Playback pauses on onStop and on any "action_tab_change" local broadcast; the
 * receiver registered in bindViews is unregistered in onDestroy, so bindViews must run first.
 * findOrAdd reuses a fragment by tag or adds a new one without a container.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.HashMap;

import me.frankly.listener.MediaReceiverForwarder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.player.PlayerEvent;
import me.frankly.servicereceiver.MediaForwardReceiver;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;

public class VideoPlayerFragment extends BaseVideoPlayerFragment implements MediaReceiverForwarder {

    private static final String tag = VideoPlayerFragment.class.getSimpleName();

    private ProgressBar progressBar;
    private ImageView playButton;
    private ImageView thumbnail;
    private ProgressBar loadingIndicator;
    private TextureView boundTextureView;
    /**
     * Mirrors whether loadingIndicator is visible, so selectSource changes visibility only on a
     * real transition.
     */
    private boolean loading = false;
    /**
     * Result of the last setMediaParams; after a reset-to-start pause, the play button reappears
     * only when this is true.
     */
    private boolean isEligible = false;
    /**
     * When true, the play button is not restored on error or completion, and after setMediaParams
     * its visibility follows soundEnabled.
     */
    private boolean showControls = false;
    /**
     * Read from the intro-playable preference in bindViews and cleared once preparation starts.
     */
    private boolean soundEnabled = true;

    private MediaForwardReceiver broadcastReceiver;

    /**
     * Must be called before any player event or setMediaParams reaches this fragment, because
     * those dereference the bound views without checks.
     */
    public void bindViews(TextureView textureView,
                                ProgressBar progressBar,
                                ImageView thumbnailView,
                                ImageView playButton,
                                ProgressBar loadingIndicator,
                                boolean showControls) {
        this.playButton = playButton;
        this.thumbnail = thumbnailView;
        this.progressBar = progressBar;
        this.loadingIndicator = loadingIndicator;
        boundTextureView = textureView;
        setTextureView(boundTextureView);

        // With controls shown, the loading indicator is forced to 20 dp square.
        if(showControls==true) {
            this.loadingIndicator.getLayoutParams().height = AppHelper.dpToPixels(this.loadingIndicator.getContext(), 20);
            this.loadingIndicator.getLayoutParams().width = AppHelper.dpToPixels(this.loadingIndicator.getContext(), 20);
        }



        soundEnabled = AppPreferences.isIntroPlayable();
        this.showControls = showControls;
        broadcastReceiver = new MediaForwardReceiver(this);
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver,
                new IntentFilter("action_tab_change"));
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object data) {
        // The base class handles each event first; view updates are skipped once the fragment is
        // detached.
        super.onPlayerEvent(event, data);
        if (isAdded()) {
            switch (event) {
                case PREPARED:
                    if (data instanceof Long) {
                        // PREPARED carries a Long, narrowed to int and used as the progress bar's
                        // maximum so that PROGRESS_UPDATE values fit the same scale.
                        progressBar.setMax((int) ((long) data));
                    }
                    break;
                case PREPARING:
                    // Turning the preference off here means later calls to bindViews start with
                    // soundEnabled false.
                    AppPreferences.setIntroPlayable(false);
                    soundEnabled = false;
                    playButton.setVisibility(View.GONE);
                    selectSource(true);
                    break;
                case BUFFERING_START:
                    selectSource(true);
                    break;
                case PLAYING:
                    thumbnail.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.GONE);
                    selectSource(false);
                    break;
                case PROGRESS_UPDATE:
                    if (data instanceof Long) {
                        progressBar.setProgress((int) ((long) data));
                    }
                    break;
                case PAUSED:
                    // A true payload resets to the thumbnail with zero progress; any other pause
                    // only hides the loading indicator.
                    if (data instanceof Boolean && (boolean) data) {
                        if (playButton != null) {
                            thumbnail.setVisibility(View.VISIBLE);
                            if (isEligible)
                                playButton.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                        }
                    }
                    selectSource(false);
                    break;
                case ERROR:
                    // A true payload ends handling here, leaving the controls and the loading
                    // indicator unchanged.
                    if (data instanceof Boolean && (boolean) data) {
                        break;
                    }

                    if (showControls == false) {
                        playButton.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(0);
                    thumbnail.setVisibility(View.VISIBLE);

                    selectSource(false);
                    break;
                case COMPLETED:
                    if (showControls == false) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(0);
                    thumbnail.setVisibility(View.VISIBLE);

                    selectSource(false);
                    break;
            }
        }
    }

    /**
     * The parameter is the wanted state and this.loading the current one. Example:
     * selectSource(true) while idle shows the indicator, and a second selectSource(true) does
     * nothing.
     */
    private void selectSource(boolean loading) {
        if (!loading && this.loading) {
            loadingIndicator.setVisibility(View.GONE);
            this.loading = false;
        } else if (loading && !this.loading) {
            loadingIndicator.setVisibility(View.VISIBLE);
            this.loading = true;
        }

    }

    /**
     * Looking up by tag first lets repeated calls share one fragment. The add is committed
     * asynchronously and allowed after state is saved, so the returned fragment may not be
     * attached yet.
     */
    public static VideoPlayerFragment findOrAdd(android.support.v4.app.FragmentManager fragManager, String tag) {
        VideoPlayerFragment playerFragment = (VideoPlayerFragment) fragManager.findFragmentByTag(tag);
        if (playerFragment == null) {
            playerFragment = new VideoPlayerFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
            fragmentTransaction.add(playerFragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }

        return playerFragment;
    }

    @Override
    public void onStop() {
        // Playback is paused whenever the fragment stops, before the base class stops.
        pausePlayer(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Delegates to setMediaParams and returns whether the media can play.
     */
    public boolean updateControlsFor(String mediaUrl, HashMap<String, String> eventProperty) {
        return setMediaParams(eventProperty);
    }

    /**
     * Resets the controls to a stopped state and returns the base class's verdict. Eligible media
     * gets zero progress, a visible texture and a play button, which is hidden with controls when
     * sound is off. Ineligible media hides both the texture and the button.
     */
    @Override
    public boolean setMediaParams(HashMap<String, String> eventProperty) {
        isEligible = super.setMediaParams(eventProperty);
        thumbnail.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
        loading = false;
        if (isEligible) {
            progressBar.setProgress(0);
            boundTextureView.setVisibility(View.VISIBLE);
            if (showControls) {
                if (soundEnabled)
                    playButton.setVisibility(View.VISIBLE);
                else
                    playButton.setVisibility(View.GONE);
            } else playButton.setVisibility(View.VISIBLE);
        } else {
            boundTextureView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

        return isEligible;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast reaching this receiver, which is registered only for "action_tab_change",
        // pauses playback.
        pausePlayer(true);
    }

    /**
     * Builds event properties for the given user, with the web link as the description, and hands
     * them to the base class.
     */
    public void trackScreen(UniversalUser universalUser, String screen_name, String screen_type) {
        EventProperties properties = new EventProperties();
        properties.entity_id = universalUser.getId();
        properties.entity_username = universalUser.getUsername();
        properties.screen_name = screen_name;
        properties.screen_type = screen_type;
        properties.entity_discription = universalUser.getWeb_link();
        setEventProperties(properties);
    }
}
