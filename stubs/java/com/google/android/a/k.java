// Stand-in for ExoPlayer r1's ExoPlaybackException (obfuscated com.google.android.a.k), which can't be
// had: what the MediaPlayer-backed player (com.google.android.a.l) reports a playback failure with.
package com.google.android.a;

public class k extends Exception {

    public k(String message) {
        super(message);
    }

    public k(Throwable cause) {
        super(cause);
    }
}
