// Stand-in for ExoPlayer r1's SampleSource, which can't be had: what a renderer plays from, for the
// MediaPlayer-backed player (com.google.android.a.l): the media's address and its data source.
package com.google.android.a;

import android.net.Uri;

import com.google.android.a.g.p;

public interface SampleSource {

    Uri getUri();

    p getDataSource();
}
