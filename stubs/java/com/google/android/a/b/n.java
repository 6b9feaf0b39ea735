// Stand-in for ExoPlayer r1's ChunkSampleSource.EventListener (obfuscated com.google.android.a.b.n),
// which can't be had: a(7 args) = onLoadStarted, a(9 args) = onLoadCompleted, b(int, long) =
// onLoadCanceled, a(int, IOException) = onLoadError, b(int, long, long) = onUpstreamDiscarded,
// a(int, q, int, long) = onDownstreamFormatChanged. MediaPlayer does the loading, so none is called.
package com.google.android.a.b;

import java.io.IOException;

public interface n {

    void a(int sourceId, long length, int type, int trigger, q format, long mediaStartTimeMs, long mediaEndTimeMs);

    void a(int sourceId, long bytesLoaded, int type, int trigger, q format, long mediaStartTimeMs,
            long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void b(int sourceId, long bytesLoaded);

    void a(int sourceId, IOException e);

    void b(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

    void a(int sourceId, q format, int trigger, long mediaTimeMs);
}
