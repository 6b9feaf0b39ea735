// Stand-in for ExoPlayer r1's FormatEvaluator.Evaluation (obfuscated com.google.android.a.b.u), which
// can't be had: a = queueSize, b = trigger, c = format.
package com.google.android.a.b;

public class u {

    public int a;
    public int b;
    public q c;
}
