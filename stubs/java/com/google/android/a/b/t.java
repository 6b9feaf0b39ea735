// Stand-in for ExoPlayer r1's FormatEvaluator.AdaptiveEvaluator (obfuscated com.google.android.a.b.t),
// which can't be had: the highest bitrate that fits the bandwidth estimate times bandwidthFraction (the
// maximum initial bitrate while there is no estimate), else the lowest.
package com.google.android.a.b;

import com.google.android.a.g.e_2;

import java.util.List;

public class t implements s {

    private final e_2 bandwidthMeter;
    private final int maxInitialBitrate;
    private final float bandwidthFraction;

    public t(e_2 bandwidthMeter, int maxInitialBitrate, int minDurationForQualityIncreaseMs,
            int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
        this.bandwidthMeter = bandwidthMeter;
        this.maxInitialBitrate = maxInitialBitrate;
        this.bandwidthFraction = bandwidthFraction;
    }

    @Override
    public void a(List<? extends y> queue, long playbackPositionUs, q[] formats, u evaluation) {
        long estimate = bandwidthMeter.a();
        long effectiveBitrate = estimate == -1 ? maxInitialBitrate : (long) (estimate * bandwidthFraction);
        q ideal = formats[formats.length - 1];
        for (q format : formats) {
            if (format.c <= effectiveBitrate) {
                ideal = format;
                break;
            }
        }
        evaluation.c = ideal;
    }
}
