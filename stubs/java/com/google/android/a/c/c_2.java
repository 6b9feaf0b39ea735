// Stand-in for ExoPlayer r1's DashChunkSource.EventListener (obfuscated com.google.android.a.c.c_2),
// which can't be had: a(range) = onAvailableRangeChanged; on-demand media never changes its range.
package com.google.android.a.c;

import com.google.android.a.az;

public interface c_2 {

    void a(az availableRange);
}
