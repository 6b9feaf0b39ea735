// Stand-in for ExoPlayer r1's DefaultAllocator (obfuscated com.google.android.a.g.l), which can't be
// had: MediaPlayer allocates its own buffers.
package com.google.android.a.g;

public class l {

    public l(int individualAllocationSize) {
    }
}
