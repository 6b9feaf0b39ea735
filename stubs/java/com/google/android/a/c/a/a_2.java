// Stand-in for ExoPlayer r1's DASH AdaptationSet (obfuscated com.google.android.a.c.a.a_2), which can't
// be had: b = type (0 video, 1 audio, 2 text, -1 unknown), c = representations.
package com.google.android.a.c.a;

import java.util.List;

public class a_2 {

    public final int b;
    public final List<i> c;

    public a_2(int type, List<i> representations) {
        this.b = type;
        this.c = representations;
    }
}
