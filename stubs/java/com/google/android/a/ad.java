// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer.DecoderInitializationException (obfuscated
// com.google.android.a.ad), which can't be had.
package com.google.android.a;

public class ad extends Exception {

    public ad(String message) {
        super(message);
    }
}
