// Stand-in for ExoPlayer r1's DASH Representation (obfuscated com.google.android.a.c.a.i), which can't
// be had: c = format; uri = its media (its resolved BaseURL).
package com.google.android.a.c.a;

import android.net.Uri;

import com.google.android.a.b.q;

public class i {

    public final q c;
    public final Uri uri;

    public i(q format, Uri uri) {
        this.c = format;
        this.uri = uri;
    }
}
