// Stand-in for ExoPlayer r1's DecoderInfo (obfuscated com.google.android.a.e_2), which can't be had:
// a = name, b = adaptive.
package com.google.android.a;

public class e_2 {

    public final String a;
    public final boolean b;

    public e_2(String name, boolean adaptive) {
        this.a = name;
        this.b = adaptive;
    }
}
