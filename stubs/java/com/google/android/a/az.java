// Stand-in for ExoPlayer r1's TimeRange (obfuscated com.google.android.a.az), which can't be had.
package com.google.android.a;

public class az {
}
