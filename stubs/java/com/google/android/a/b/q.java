// Stand-in for ExoPlayer r1's chunk Format (obfuscated com.google.android.a.b.q), which can't be had:
// a = id, b = mimeType, c = bitrate, d = width, e = height.
package com.google.android.a.b;

public class q {

    public final String a;
    public final String b;
    public final int c;
    public final int d;
    public final int e;

    public q(String id, String mimeType, int bitrate, int width, int height) {
        this.a = id;
        this.b = mimeType;
        this.c = bitrate;
        this.d = width;
        this.e = height;
    }
}
