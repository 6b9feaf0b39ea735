// Stand-in for ExoPlayer r1's ChunkSampleSource (obfuscated com.google.android.a.b.g), which can't be
// had: it plays the representation its DASH chunk source chose.
package com.google.android.a.b;

import android.net.Uri;
import android.os.Handler;

import com.google.android.a.SampleSource;
import com.google.android.a.c.a_2;
import com.google.android.a.f_2;
import com.google.android.a.g.p;

public class g implements SampleSource {

    private final a_2 chunkSource;

    public g(a_2 chunkSource, f_2 loadControl, int bufferSizeContribution, Handler eventHandler,
            n eventListener, int eventSourceId) {
        this.chunkSource = chunkSource;
    }

    @Override
    public Uri getUri() {
        return chunkSource.getUri();
    }

    @Override
    public p getDataSource() {
        return chunkSource.getDataSource();
    }
}
