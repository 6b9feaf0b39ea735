// Stand-in for ExoPlayer r1's FormatEvaluator.FixedEvaluator (obfuscated com.google.android.a.b.v),
// which can't be had: always the first format.
package com.google.android.a.b;

import java.util.List;

public class v implements s {

    @Override
    public void a(List<? extends y> queue, long playbackPositionUs, q[] formats, u evaluation) {
        evaluation.c = formats[0];
    }
}
