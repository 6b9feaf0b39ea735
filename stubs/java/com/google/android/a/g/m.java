// Stand-in for ExoPlayer r1's DefaultBandwidthMeter (obfuscated com.google.android.a.g.m), which can't
// be had: MediaPlayer does the transfers, so nothing is measured and there is no estimate.
package com.google.android.a.g;

import android.os.Handler;

public class m implements e_2 {

    public m() {
    }

    public m(Handler eventHandler, Object eventListener) {
    }

    @Override
    public long a() {
        return -1;
    }
}
