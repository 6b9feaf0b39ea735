// Stand-in for ExoPlayer r1's MediaPresentationDescription (obfuscated com.google.android.a.c.a.d_2),
// which can't be had: a(index) = getPeriod.
package com.google.android.a.c.a;

import java.util.List;

public class d_2 {

    private final List<g> periods;

    public d_2(List<g> periods) {
        this.periods = periods;
    }

    public g a(int index) {
        return periods.get(index);
    }

    public int getPeriodCount() {
        return periods.size();
    }
}
