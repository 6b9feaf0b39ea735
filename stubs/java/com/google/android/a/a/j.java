// Stand-in for ExoPlayer r1's AudioTrack.WriteException (obfuscated com.google.android.a.a.j), which
// can't be had.
package com.google.android.a.a;

public class j extends Exception {

    public j(String message) {
        super(message);
    }
}
