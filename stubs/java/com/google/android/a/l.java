// Stand-in for ExoPlayer r1's ExoPlayer (obfuscated com.google.android.a.l), which can't be had. It
// plays through android.media.MediaPlayer: the video renderer's media (with its sound) on one
// MediaPlayer, and the audio renderer's media on a second one when it is a separate file. States are
// ExoPlayer's (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended) and reach the listeners on the
// thread that made the player.
// a(listener) = addListener, b(listener) = removeListener, a(renderers) = prepare, a(boolean) =
// setPlayWhenReady, a(long) = seekTo, a() = getPlaybackState, a/b(renderer, type, message) =
// sendMessage/blockingSendMessage (type 1 to the video renderer = the Surface), b() = release,
// c() = getDuration (-1 while unknown), d() = getCurrentPosition.
package com.google.android.a;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one or two MediaPlayers behind the library player's calls: prepare picks the video
 * renderer's source (else the audio renderer's), prepares both players asynchronously, counts them
 * down in pendingPrepares, then reports READY and starts playback if playWhenReady is set.
 * Listener calls are posted to the creating thread's handler, and a Surface kept from message type
 * 1 is applied to each new main player. Unlike the library, all work runs on the caller's thread
 * and MediaPlayer's callbacks rather than on a playback thread of its own.
 */
public class l {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private final Handler handler;
    private final CopyOnWriteArrayList<o> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mainPlayer;
    private MediaPlayer audioPlayer;
    private am videoRenderer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private int pendingPrepares;
    private Surface surface;
    private boolean drawnReported;

    l() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void a(o listener) {
        listeners.add(listener);
    }

    public void b(o listener) {
        listeners.remove(listener);
    }

    public void a(bc... renderers) {
        releasePlayers();
        videoRenderer = null;
        SampleSource videoSource = null;
        SampleSource audioSource = null;
        for (bc renderer : renderers) {
            if (renderer instanceof am) {
                videoRenderer = (am) renderer;
                videoSource = renderer.source;
            } else if (renderer instanceof u) {
                audioSource = renderer.source;
            }
        }
        Context context = videoRenderer != null ? videoRenderer.context : null;
        SampleSource mainSource = videoSource != null && videoSource.getUri() != null ? videoSource : audioSource;
        if (mainSource == null || mainSource.getUri() == null) {
            fail(new k("Nothing to play"));
            return;
        }
        setState(STATE_PREPARING);
        try {
            mainPlayer = create(context, mainSource, true);
            if (mainSource == videoSource && audioSource != null && audioSource.getUri() != null
                    && !audioSource.getUri().equals(videoSource.getUri())) {
                audioPlayer = create(context, audioSource, false);
            }
            pendingPrepares = audioPlayer != null ? 2 : 1;
            mainPlayer.prepareAsync();
            if (audioPlayer != null) {
                audioPlayer.prepareAsync();
            }
        } catch (Exception e) {
            fail(new k(e));
        }
    }

    private MediaPlayer create(Context context, SampleSource source, boolean main) throws Exception {
        MediaPlayer player = new MediaPlayer();
        Uri uri = source.getUri();
        Map<String, String> headers = new HashMap<>();
        if (source.getDataSource() != null && source.getDataSource().userAgent != null) {
            headers.put("User-Agent", source.getDataSource().userAgent);
        }
        if (context != null) {
            player.setDataSource(context, uri, headers);
        } else {
            player.setDataSource(uri.toString());
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (--pendingPrepares == 0) {
                    onPlayersPrepared();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new k("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        if (main) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                    }
                    setState(STATE_ENDED);
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == STATE_READY) {
                        setState(STATE_BUFFERING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) {
                        setState(STATE_READY);
                    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        reportDrawn();
                    }
                    return false;
                }
            });
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (videoRenderer != null && width > 0 && height > 0) {
                        videoRenderer.notifyVideoSize(width, height);
                    }
                }
            });
            if (surface != null) {
                player.setSurface(surface);
            }
        }
        return player;
    }

    private void onPlayersPrepared() {
        prepared = true;
        if (videoRenderer != null && mainPlayer.getVideoWidth() > 0 && mainPlayer.getVideoHeight() > 0) {
            videoRenderer.notifyVideoSize(mainPlayer.getVideoWidth(), mainPlayer.getVideoHeight());
        }
        setState(STATE_READY);
        if (playWhenReady) {
            startPlayers();
        }
    }

    public void a(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && state != STATE_ENDED) {
            if (playWhenReady) {
                startPlayers();
            } else {
                pausePlayers();
            }
        }
        notifyStateChanged();
        for (final o listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
        }
    }

    /**
     * Unlike the library player, which keeps a seek made before preparation and applies it once
     * prepared, this stub drops any seek until both MediaPlayers are prepared.
     */
    public void a(long positionMs) {
        if (!prepared) {
            return;
        }
        mainPlayer.seekTo((int) positionMs);
        if (audioPlayer != null) {
            audioPlayer.seekTo((int) positionMs);
        }
        // From ENDED this stub goes straight to READY, where the library player passes through
        // BUFFERING after a seek.
        if (state == STATE_ENDED) {
            setState(STATE_READY);
            if (playWhenReady) {
                startPlayers();
            }
        }
    }

    public int a() {
        return state;
    }

    /**
     * Unlike the library, which delivers messages to the renderer on its playback thread, this
     * stub applies a Surface at once and ignores other renderers and message types.
     */
    public void a(bc renderer, int messageType, Object message) {
        if (renderer == videoRenderer && renderer != null && messageType == 1) {
            surface = (Surface) message;
            drawnReported = false;
            if (mainPlayer != null) {
                mainPlayer.setSurface(surface);
                if (surface != null && mainPlayer.isPlaying()) {
                    reportDrawn();
                }
            }
        }
    }

    public void b(bc renderer, int messageType, Object message) {
        a(renderer, messageType, message);
    }

    public void b() {
        releasePlayers();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
    }

    public long c() {
        return prepared ? mainPlayer.getDuration() : -1L;
    }

    public long d() {
        return prepared ? mainPlayer.getCurrentPosition() : 0L;
    }

    private void startPlayers() {
        mainPlayer.start();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        if (surface != null) {
            reportDrawn();
        }
    }

    private void pausePlayers() {
        mainPlayer.pause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    private void reportDrawn() {
        if (!drawnReported && surface != null && videoRenderer != null) {
            drawnReported = true;
            videoRenderer.notifyDrawn(surface);
        }
    }

    private void releasePlayers() {
        prepared = false;
        if (mainPlayer != null) {
            mainPlayer.release();
            mainPlayer = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void fail(final k error) {
        releasePlayers();
        state = STATE_IDLE;
        for (final o listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(error);
                }
            });
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        for (final o listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(playWhenReady, state);
                }
            });
        }
    }
}
