// Stand-in for ExoPlayer r1's FormatEvaluator (obfuscated com.google.android.a.b.s), which can't be
// had: a(queue, playbackPositionUs, formats, evaluation) = evaluate, which sets evaluation.c to the
// format to play; formats come highest bitrate first.
package com.google.android.a.b;

import java.util.List;

public interface s {

    void a(List<? extends y> queue, long playbackPositionUs, q[] formats, u evaluation);
}
