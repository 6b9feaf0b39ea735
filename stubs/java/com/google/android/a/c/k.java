// Stand-in for ExoPlayer r1's DefaultDashTrackSelector (obfuscated com.google.android.a.c.k), which
// can't be had: a(context, filterVideo, filterProtectedHd) = newVideoInstance (adaptation sets of type
// 0), a() = newAudioInstance (type 1).
package com.google.android.a.c;

import android.content.Context;

public class k {

    final int adaptationSetType;

    private k(int adaptationSetType) {
        this.adaptationSetType = adaptationSetType;
    }

    public static k a(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new k(0);
    }

    public static k a() {
        return new k(1);
    }
}
