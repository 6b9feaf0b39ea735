// Stand-in for ExoPlayer r1's ExoPlayer.Factory (obfuscated com.google.android.a.n), which can't be
// had: a(rendererCount, minBufferMs, minRebufferMs) = newInstance.
package com.google.android.a;

public class n {

    public static l a(int rendererCount, int minBufferMs, int minRebufferMs) {
        return new l();
    }
}
