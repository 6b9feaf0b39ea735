// Stand-in for ExoPlayer r1's ExoPlayer.Listener (obfuscated com.google.android.a.o), which can't be
// had: a(boolean, int) = onPlayerStateChanged, a() = onPlayWhenReadyCommitted, a(k) = onPlayerError.
package com.google.android.a;

public interface o {

    void a(boolean playWhenReady, int playbackState);

    void a();

    void a(k error);
}
