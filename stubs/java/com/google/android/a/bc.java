// Stand-in for ExoPlayer r1's TrackRenderer (obfuscated com.google.android.a.bc), which can't be had:
// a renderer names what the MediaPlayer-backed player (com.google.android.a.l) plays.
package com.google.android.a;

import android.os.Handler;

public abstract class bc {

    final SampleSource source;
    final Handler eventHandler;

    bc(SampleSource source, Handler eventHandler) {
        this.source = source;
        this.eventHandler = eventHandler;
    }

    void post(Runnable event) {
        if (eventHandler != null) {
            eventHandler.post(event);
        }
    }
}
