// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (obfuscated com.google.android.a.u), which
// can't be had: the audio renderer of the MediaPlayer-backed player (com.google.android.a.l).
package com.google.android.a;

import android.os.Handler;

public class u extends bc {

    public u(SampleSource source, Handler eventHandler, y listener) {
        super(source, eventHandler);
    }

    public u(SampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, y listener) {
        super(source, eventHandler);
    }
}
