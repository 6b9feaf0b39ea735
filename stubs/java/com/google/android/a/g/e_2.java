// Stand-in for ExoPlayer r1's BandwidthMeter (obfuscated com.google.android.a.g.e_2), which can't be
// had: a() = getBitrateEstimate, -1 when nothing has been measured.
package com.google.android.a.g;

public interface e_2 {

    long a();
}
