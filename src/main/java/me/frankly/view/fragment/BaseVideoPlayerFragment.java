/*
 * Wraps a VideoPlayer from PlayerFactory in a fragment that chooses a source URL from a key-to-URL
 * map, drives play, pause, resume and seek, and sends playback analytics. Callers supply the map
 * with setMediaParams and the tracking base with setEventProperties, then call togglePlayPause,
 * which creates the player through startPlayback and starts it through beginPlayback. Player
 * callbacks return through onPlayerEvent, which fills the shared eventProperties, starts or stops
 * a ProgressPollTask, retries another source on error and, while the fragment is attached,
 * forwards each event to an optional listener. Calls, headset unplug, onPause and sibling players
 * pause playback, and releasePlayer resets the per-source state.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.TextureView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.frankly.config.FranklyApi;
import me.frankly.config.HeadsetPhoneReceiver;
import me.frankly.listener.CallStateListener;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.tracking.PlayerEventProperties;
import me.frankly.player.PlayerEvent;
import me.frankly.player.PlayerEventListener;
import me.frankly.player.PlayerFactory;
import me.frankly.player.VideoPlayer;
import me.frankly.util.Analytics;
import me.frankly.util.AnalyticsHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.AudioFocusHelper;
import me.frankly.util.UrlUtils;
import me.frankly.util.PlaybackConstants;

public class BaseVideoPlayerFragment extends BaseFragment implements PlayerEventListener, CallStateListener {
    private static final String TAG = BaseVideoPlayerFragment.class.getSimpleName();
    private TextureView textureView;
    /**
     * Source key to URL, for example "local" from playLocal or "dash"; blank entries are removed
     * when the map is set.
     */
    private HashMap<String, String> mediaParams;
    private VideoPlayer player;
    private PlayerEventListener listener;
    /**
     * Entry chosen by selectSource: its value is the player's data source and its key feeds
     * video_format and download timing.
     */
    private Map.Entry<String, String> currentSource;
    private String sourceUrl;
    /**
     * isPlaying means playback was begun on this player and is cleared only by completion, an exit
     * pause or release; isLoading means it is running rather than paused, so togglePlayPause
     * pauses when it is true and resumes when it is false.
     */
    private boolean isLoading, isLocal, isPlaying;
    /**
     * bufferStartTime is -1 while no buffering break is open; prepareStartTime is stamped at play
     * init so PREPARED can report preparation time.
     */
    private long startTime, prepareStartTime, totalBufferingTime, bufferStartTime;
    private int bufferingBreakCount, formatSwitchCount;
    /**
     * null, PLAYED or COMPLETED; onDestroy reports it as played_status.
     */
    private PlaybackStatus playedStatus;
    /**
     * Last format from FORMAT_SELECTED; null until the first one arrives after each play init.
     */
    private com.google.android.a.b.q format;
    private ProgressPollTask progressTask;
    protected PlayerEventProperties eventProperties;

    /**
     * Creates a player only when none exists and returns true only then; it never starts playback,
     * which beginPlayback does. A missing source is chosen first, and false comes back if none
     * fits.
     */
    public boolean startPlayback() {
        if (currentSource == null) {
            selectSource(false);
            if (currentSource == null) return false;
        }

        FragmentActivity activity = getActivity();
        boolean played = false;

        if (activity != null) {
            onPlayerEvent(PlayerEvent.PREPARING, false);
            if (player == null) {
                player = PlayerFactory.create(activity);
                player.setListener(this);
                player.setTextureView(textureView);
                startTime = System.currentTimeMillis();
                player.setDataSource(currentSource.getValue());
                played = true;
            }
        }
        return played;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Replacing an earlier map releases the player and drops eventProperties, so
     * setEventProperties must be called again before playing. Returns true only if a key from
     * PlaybackConstants.QUALITY_KEYS remains after blank entries are removed; a null or empty map
     * gives false.
     */
    public boolean setMediaParams(HashMap<String, String> mediaParams) {
        boolean found = false;

        if (this.mediaParams != null) {
            releasePlayer();
            eventProperties = null;
        }

        this.mediaParams = mediaParams;

        if (this.mediaParams != null && !this.mediaParams.isEmpty()) {
            UrlUtils.removeBlankEntries(this.mediaParams);

            if (UrlUtils.findFirstMatch(this.mediaParams, PlaybackConstants.QUALITY_KEYS) != null) found = true;
        }
        return found;
    }

    public void playLocal(String path, boolean isLocal) {
        HashMap<String, String> sourceMap = new HashMap<>();
        sourceMap.put("local", path);
        setMediaParams(sourceMap);
        // isLocal skips the network checks, URL resolving and download timing used for remote
        // sources.
        this.isLocal = isLocal;
    }

    /**
     * On error the current entry is passed so selectBestEntry can choose a different one;
     * otherwise it chooses from scratch. currentSource stays null and false is returned when
     * nothing fits.
     */
    private boolean selectSource(final boolean onError) {
        if (onError) currentSource = UrlUtils.selectBestEntry(activity, mediaParams, currentSource);
        else currentSource = UrlUtils.selectBestEntry(activity, mediaParams, null);
        if (currentSource == null) return false;
        else {
            sourceUrl = UrlUtils.toHttp(currentSource.getValue());
            return true;
        }
    }

    /**
     * Both flags are set before start so callbacks from the player see the running state; the
     * headset and phone listener is registered so calls and unplugging pause playback.
     */
    private void beginPlayback() {
        onPlayerEvent(PlayerEvent.PREPARING, true);
        isPlaying = true;
        isLoading = true;
        player.start();
        HeadsetPhoneReceiver.setListener(this);
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object data) {
        // A detached or finishing fragment stops polling and returns without touching views,
        // properties or the outside listener.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            stopBufferingMonitor();
            return;
        }
        long time;
        switch (event) {
            case PREPARED:
                // Reports once per play init, because togglePlayPause nullifies the properties.
                // Example: data 125000 ms gives duration "125.0", and 2600 ms since
                // prepareStartTime gives duration_preparation "3".
                if (eventProperties.duration == null) {
                    if (data instanceof Long) {
                        time = (Long) data;
                        if (time > 0) {
                            eventProperties.duration = "" + ((double) time) / 1000;
                        }
                    }
                    eventProperties.duration_preparation = "" + Math.round((((double) (System.currentTimeMillis() - prepareStartTime)) / 1000));
                    trackEvent("Video played");
                    if (!isLocal) UrlUtils.recordDownloadTiming(startTime, System.currentTimeMillis(), currentSource.getKey());
                }
                break;

            case PLAYING:
                AudioFocusHelper.requestAudioFocus(activity, eventProperties);
                textureView.setKeepScreenOn(true);
                startBufferingMonitor();

                AppPreferences.recordVideoPlay(currentSource.getValue());
                // Closes an open buffering break. Example: a break opened 4200 ms ago appends
                // "buf-done(4) " and adds 4200 to the total; duration_buffering_nth is cleared
                // after tracking so later events don't carry it.
                if (bufferStartTime != -1) {
                    time = System.currentTimeMillis() - bufferStartTime;
                    bufferStartTime = -1;
                    totalBufferingTime += time;
                    eventProperties.buffering_switching_sequence += "buf-done(" + Math.round(((double) time) / 1000) + ") ";
                    eventProperties.duration_buffering_total = "" + Math.round(((double) totalBufferingTime) / 1000);
                    eventProperties.duration_buffering_nth = "" + Math.round(((double) time) / 1000);
                    trackEvent("Video buffer done");
                    eventProperties.duration_buffering_nth = null;
                }
                break;

            case PROGRESS_UPDATE:
                if (data instanceof Long) {
                    time = (Long) data;
                    // Milliseconds become whole seconds, for example 61400 gives "61"; zero or
                    // negative positions are ignored.
                    if (time > 0) eventProperties.duration_played = "" + Math.round(((double) time) / 1000);
                }
                break;

            case FORMAT_SELECTED:
                if (data instanceof com.google.android.a.b.q) {
                    com.google.android.a.b.q nextFormat = (com.google.android.a.b.q) data;
                    // The first format only starts the sequence, replacing any earlier text, and
                    // is not counted as a switch.
                    if (format == null) {
                        format = nextFormat;
                        eventProperties.buffering_switching_sequence = "set (" + format.c + ") ";
                        break;
                    }
                    // Formats are compared by their c field; an equal value appends nothing but is
                    // still counted and tracked as a switch.
                    if (format.c < nextFormat.c) {
                        eventProperties.buffering_switching_sequence += "up (" + nextFormat.c + ") ";
                        eventProperties.format_switching_details = "up";
                    } else if (format.c > nextFormat.c) {
                        eventProperties.buffering_switching_sequence += "down (" + nextFormat.c + ") ";
                        eventProperties.format_switching_details = "down";
                    }
                    format = nextFormat;
                    formatSwitchCount++;
                    eventProperties.format_switching_index = "" + formatSwitchCount;
                    trackEvent("Video format switched");
                    eventProperties.format_switching_details = null;
                    eventProperties.format_switching_index = null;
                }
                break;

            case BUFFERING_START:
                // A break is counted only after a positive progress update has set
                // duration_played, so the initial load is not a buffering break. Polling stops in
                // every case and PLAYING restarts it.
                if (eventProperties.duration_played != null) {
                    bufferingBreakCount++;
                    bufferStartTime = System.currentTimeMillis();
                    if (eventProperties.buffering_switching_sequence == null) eventProperties.buffering_switching_sequence = "";
                    eventProperties.buffering_break_index = "" + bufferingBreakCount;
                    eventProperties.buffering_switching_sequence += "buf-init(" + eventProperties.duration_played + ") ";
                    trackEvent("Video buffer init");
                }
                stopBufferingMonitor();
                break;

            case PAUSED:
                if (textureView != null) textureView.setKeepScreenOn(false);
                stopBufferingMonitor();
                break;

            case COMPLETED:
                textureView.setKeepScreenOn(false);
                stopBufferingMonitor();
                isPlaying = false;
                isLoading = false;
                playedStatus = PlaybackStatus.COMPLETED;
                trackEvent("Video completed");
                HeadsetPhoneReceiver.clearListener(this);
                releasePlayer();
                // releasePlayer resets playedStatus to null, so it is set again here for onDestroy
                // to report.
                playedStatus = PlaybackStatus.COMPLETED;
                break;

            case ERROR:
                stopBufferingMonitor();
                // Only a true flag triggers a retry with another source.
                if (data instanceof Boolean && (Boolean) data) {
                    boolean newCodec = selectSource(true);
                    if (newCodec) {
                        // releasePlayer clears currentSource and sourceUrl, so the new entry is
                        // saved and restored before the player is rebuilt.
                        Map.Entry<String, String> nextSource = currentSource;
                        releasePlayer();
                        currentSource = nextSource;
                        sourceUrl = UrlUtils.toHttp(nextSource.getValue());
                        startPlayback();
                        beginPlayback();
                    } else {
                        textureView.setKeepScreenOn(false);
                        isLoading = false;
                        // With no source left, ERROR is sent again with false, which skips the
                        // retry and lets the listener see a final ERROR.
                        onPlayerEvent(PlayerEvent.ERROR, false);
                    }
                }
                break;

            case SURFACE_DESTROYED:
                pausePlayer(true);
                break;
        }
        if (listener != null) listener.onPlayerEvent(event, data);
    }

    /**
     * Three paths: with no player it creates one (remote sources need a network) and returns if
     * that fails; when not playing it does a fresh play init that resets all metrics; when playing
     * it pauses or resumes according to isLoading.
     */
    public void togglePlayPause() {
        pauseOtherVideos();
        if (player == null) {
            if (isLocal || FranklyApi.checkNetworkConnected(activity)) startPlayback();
            if (player == null) return;
        }
        if (!isPlaying) {
            if (isLocal || FranklyApi.checkNetworkConnected(activity)) {
                eventProperties.nullify();
                totalBufferingTime = 0;
                bufferingBreakCount = 0;
                formatSwitchCount = 0;
                bufferStartTime = -1;
                format = null;
                // COMPLETED survives a replay because completion sets it after the release and
                // this path does not release again.
                playedStatus = (playedStatus == PlaybackStatus.COMPLETED) ? playedStatus : PlaybackStatus.PLAYED;
                prepareStartTime = System.currentTimeMillis();

                eventProperties.entity_link = currentSource.getValue();
                // Example: a source from playLocal has key "local" and is reported as "mp4 -
                // local".
                if ("dash".equals(currentSource.getKey())) {
                    eventProperties.video_format = currentSource.getKey();
                } else {
                    eventProperties.video_format = "mp4 - " + currentSource.getKey();
                }

                beginPlayback();
                if (!isLocal) FranklyApi.resolveUrl((Context) activity, currentSource.getValue());
                trackEvent("Video play init");
                AnalyticsHelper.logFacebookEvent(getActivity(), "Video play init");
            }
        } else {
            if (player.isReady()) {
                if (isLoading) {
                    pausePlayer(false);
                    trackEvent("Video paused");
                } else {
                    if (isLocal || FranklyApi.checkNetworkConnected(activity)) {
                        resumePlayback();
                        trackEvent("Video resumed");
                    }
                }
            } else {
                // A player that is not ready is started or paused directly, with matching events
                // sent by hand.
                if (isLoading) {
                    isLoading = false;
                    player.pause();
                    onPlayerEvent(PlayerEvent.PAUSED, false);
                } else {
                    isLoading = true;
                    player.start();
                    onPlayerEvent(PlayerEvent.PREPARING, false);
                }
            }
        }
    }

    private void pauseOtherVideos() {
        // A nested fragment pauses siblings in its parent's child manager; a top-level one uses
        // the activity's manager.
        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager;
        if (parent != null) fragmentManager = parent.getChildFragmentManager();
        else if (activity != null) fragmentManager = activity.getSupportFragmentManager();
        else fragmentManager = null;
        List<Fragment> fragments = null;
        if (fragmentManager != null) fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) return;
        for (Fragment fragment : fragments) {
            // This instance is skipped so its own state is untouched. Only BaseVideoPlayerFragment
            // siblings in the same list are paused.
            if (fragment == this) continue;
            if (fragment instanceof BaseVideoPlayerFragment) ((BaseVideoPlayerFragment) fragment).pausePlayer(false);
        }
    }

    /**
     * An exit pause clears isPlaying, so the next toggle does a fresh play init, and sends PAUSED
     * even when nothing is running; a normal pause keeps isPlaying so the next toggle resumes. The
     * headset listener is cleared either way.
     */
    public void pausePlayer(boolean exit) {
        if (exit) {
            if (player != null && isPlaying) player.pause();
            onPlayerEvent(PlayerEvent.PAUSED, exit);
            isPlaying = false;
            isLoading = false;
        } else if (isPlaying || isLoading) {
            onPlayerEvent(PlayerEvent.PAUSED, exit);
            if (player != null) player.pause();
            isLoading = false;
        }
        HeadsetPhoneReceiver.clearListener(this);
    }

    private void resumePlayback() {
        if (isPlaying) {
            // PLAYING is sent before resume so audio focus, keep-screen-on and polling are
            // restored.
            onPlayerEvent(PlayerEvent.PLAYING, null);
            player.resume();
            isLoading = true;
            HeadsetPhoneReceiver.setListener(this);
        } else {
            beginPlayback();
        }
    }

    @Override
    public void onDestroy() {
        // releasePlayer nulls playedStatus, so it is saved and restored around the call.
        PlaybackStatus status = playedStatus;
        releasePlayer();
        playedStatus = status;
        // Only VideoPostFragment instances report "Video skipped", as NOT_PLAYED when no play was
        // recorded.
        if (this instanceof VideoPostFragment && eventProperties != null) {
            playedStatus = playedStatus == null ? PlaybackStatus.NOT_PLAYED : playedStatus;
            eventProperties.played_status = playedStatus.toString();
            trackEvent("Video skipped");
        }
        super.onDestroy();
    }

    private void releasePlayer() {
        if (player != null) {
            // A running player is first paused as an exit so PAUSED reaches listeners; buffering
            // and format counters and eventProperties are not reset here.
            if (isLoading) pausePlayer(true);
            player.release();
            player = null;
        }
        currentSource = null;
        sourceUrl = null;
        isPlaying = false;
        isLoading = false;
        startTime = 0;
        playedStatus = null;
    }

    public void setEventProperties(EventProperties eventProperties) {
        // Each call replaces the properties with a new PlayerEventProperties built from the given
        // ones.
        this.eventProperties = new PlayerEventProperties(eventProperties);
    }

    public void trackEvent(String event) {
        Analytics.sendEvent(activity, event, eventProperties);
    }

    @Override
    public void onIncomingCall() {
        pausePlayer(false);
    }

    @Override
    public void onOutgoingCall() {
        pausePlayer(false);
    }

    @Override
    public void onHeadsetUnplugged() {
        pausePlayer(false);
    }

    protected long getCurrentPosition() {
        if (player != null) return player.getCurrentPosition();
        else return -1;
    }

    /**
     * Replacing an existing task keeps at most one poll running; the pool executor lets it run
     * alongside other AsyncTasks instead of waiting on the default serial executor.
     */
    private synchronized void startBufferingMonitor() {
        if (progressTask != null) stopBufferingMonitor();
        progressTask = new ProgressPollTask(this);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private synchronized void stopBufferingMonitor() {
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    @Override
    public void onPause() {
        pausePlayer(true);
        super.onPause();
    }

    public boolean isLocalVideo() {
        return isLocal;
    }

    public void seekTo(long millis) {
        // The seek target is tracked in seconds, for example 90500 gives "91", even when no player
        // is playing and no seek happens.
        eventProperties.duration_seek_to = "" + Math.round(((double) millis) / 1000);
        trackEvent("Video seek init");
        eventProperties.duration_seek_to = null;
        if (player != null && isPlaying) {
            // A running player is paused around the seek and resumed after it; a paused one stays
            // paused.
            boolean paused = isLoading;
            if (isLoading) pausePlayer(false);
            player.seekTo(millis);
            if (paused) resumePlayback();
        }
    }

    public void setPlayerListener(PlayerEventListener playerListener) {
        listener = playerListener;
    }
}
