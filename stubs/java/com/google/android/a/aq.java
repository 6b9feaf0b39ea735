// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer.EventListener (obfuscated
// com.google.android.a.aq), which can't be had: a(ad) = onDecoderInitializationError, a(CryptoException)
// = onCryptoError, a(String, long, long) = onDecoderInitialized, a(int, long) = onDroppedFrames,
// a(int, int, int, float) = onVideoSizeChanged, a(Surface) = onDrawnToSurface.
package com.google.android.a;

import android.media.MediaCodec;
import android.view.Surface;

public interface aq {

    void a(ad e);

    void a(MediaCodec.CryptoException e);

    void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void a(int count, long elapsed);

    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void a(Surface surface);
}
