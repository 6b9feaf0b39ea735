// Stand-in for ExoPlayer r1's DefaultUriDataSource (obfuscated com.google.android.a.g.p), which can't
// be had: it keeps the user agent the stand-in player and manifest fetcher send.
package com.google.android.a.g;

import android.content.Context;

public class p {

    public final String userAgent;

    public p(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public p(Context context, m transferListener, String userAgent) {
        this.userAgent = userAgent;
    }
}
