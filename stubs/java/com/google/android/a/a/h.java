// Stand-in for ExoPlayer r1's AudioTrack.InitializationException (obfuscated com.google.android.a.a.h),
// which can't be had.
package com.google.android.a.a;

public class h extends Exception {

    public h(String message) {
        super(message);
    }
}
