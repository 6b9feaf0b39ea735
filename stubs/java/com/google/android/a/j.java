// Stand-in for ExoPlayer r1's DummyTrackRenderer (obfuscated com.google.android.a.j), which can't be
// had: a renderer with nothing to play.
package com.google.android.a;

public class j extends bc {

    public j() {
        super(null, null);
    }
}
