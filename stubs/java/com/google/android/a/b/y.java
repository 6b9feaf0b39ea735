// Stand-in for ExoPlayer r1's MediaChunk (obfuscated com.google.android.a.b.y), which can't be had:
// MediaPlayer loads the media itself, so the queue of loaded chunks is always empty.
package com.google.android.a.b;

public class y {
}
