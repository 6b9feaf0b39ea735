// Stand-in for ExoPlayer r1's DefaultLoadControl (obfuscated com.google.android.a.f_2), which can't be
// had: MediaPlayer does its own buffering.
package com.google.android.a;

import com.google.android.a.g.l;

public class f_2 {

    public f_2(l allocator) {
    }
}
