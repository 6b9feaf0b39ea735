// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer.EventListener (obfuscated
// com.google.android.a.y), which can't be had: a(ad) = onDecoderInitializationError, a(CryptoException)
// = onCryptoError, a(String, long, long) = onDecoderInitialized, a(a.h) =
// onAudioTrackInitializationError, a(a.j) = onAudioTrackWriteError, a(int, long, long) =
// onAudioTrackUnderrun.
package com.google.android.a;

import android.media.MediaCodec;

public interface y {

    void a(ad e);

    void a(MediaCodec.CryptoException e);

    void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void a(com.google.android.a.a.h e);

    void a(com.google.android.a.a.j e);

    void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
