// Stand-in for ExoPlayer r1's DASH Period (obfuscated com.google.android.a.c.a.g), which can't be had:
// c = adaptation sets.
package com.google.android.a.c.a;

import java.util.List;

public class g {

    public final List<a_2> c;

    public g(List<a_2> adaptationSets) {
        this.c = adaptationSets;
    }
}
