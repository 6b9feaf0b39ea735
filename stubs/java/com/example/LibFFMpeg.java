// Stand-in for the app's FFmpeg JNI wrapper com.example.LibFFMpeg, whose native library can't be had.
// The native method is declared but no library is loaded, so a call fails with UnsatisfiedLinkError,
// as the wrapper does when its library is absent.
package com.example;

public class LibFFMpeg {

    public native void audioDecodeMergeEncode(String outputAacPath, String firstAudioPath, float firstGain,
            String secondAudioPath, float secondGain, int flags, String firstPcmPath, String secondPcmPath,
            String mergedPcmPath, String swapPath);
}
