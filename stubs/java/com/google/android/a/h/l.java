// Stand-in for ExoPlayer r1's ManifestFetcher.ManifestCallback (obfuscated com.google.android.a.h.l),
// which can't be had: a(manifest) = onSingleManifest, a(IOException) = onSingleManifestError.
package com.google.android.a.h;

import java.io.IOException;

public interface l<T> {

    void a(T manifest);

    void a(IOException e);
}
