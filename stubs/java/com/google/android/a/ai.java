// Stand-in for ExoPlayer r1's MediaCodecUtil.DecoderQueryException (obfuscated com.google.android.a.ai),
// which can't be had.
package com.google.android.a;

public class ai extends Exception {

    public ai(String message) {
        super(message);
    }
}
