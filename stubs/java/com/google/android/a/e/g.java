// Stand-in for ExoPlayer r1's ExtractorSampleSource (obfuscated com.google.android.a.e.g), which can't
// be had: it plays one media file from its address.
package com.google.android.a.e;

import android.net.Uri;

import com.google.android.a.SampleSource;
import com.google.android.a.g.l;
import com.google.android.a.g.p;

public class g implements SampleSource {

    private final Uri uri;
    private final p dataSource;

    public g(Uri uri, p dataSource, l allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public p getDataSource() {
        return dataSource;
    }
}
