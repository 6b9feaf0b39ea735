// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (obfuscated com.google.android.a.am), which
// can't be had: the video renderer of the MediaPlayer-backed player (com.google.android.a.l); it tells
// its listener the video size and when the first frame is drawn to the surface.
package com.google.android.a;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

public class am extends bc {

    final Context context;
    private final aq listener;

    public am(Context context, SampleSource source, int videoScalingMode, long allowedJoiningTimeMs,
            Handler eventHandler, aq listener, int maxDroppedFrameCountToNotify) {
        super(source, eventHandler);
        this.context = context;
        this.listener = listener;
    }

    void notifyVideoSize(final int width, final int height) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(width, height, 0, 1f);
                }
            });
        }
    }

    void notifyDrawn(final Surface surface) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(surface);
                }
            });
        }
    }
}
