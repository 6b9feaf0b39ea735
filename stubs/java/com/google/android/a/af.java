// Stand-in for ExoPlayer r1's MediaCodecUtil (obfuscated com.google.android.a.af), which can't be had.
// The stand-in player decodes through android.media.MediaPlayer, so the decoder reported is
// MediaPlayer's: it plays one representation from start to end (not adaptive), and a() answers the
// 1920x1080 frame size it is asked to decode.
// a() = maxH264DecodableFrameSize, a(mimeType, secure) = getDecoderInfo.
package com.google.android.a;

public class af {

    public static int a() throws ai {
        return 1920 * 1080;
    }

    public static e_2 a(String mimeType, boolean secure) throws ai {
        return secure ? null : new e_2("android.media.MediaPlayer", false);
    }
}
