package me.frankly.player;

import android.app.Activity;
import android.os.Build;

public abstract class PlayerFactory {
    public static VideoPlayer create(Activity ctx) {
        VideoPlayer videoPlayer;
        // Returns null below Jelly Bean, so callers must check the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            videoPlayer = new TextureVideoPlayer(ctx);
        } else {
            videoPlayer = null;
        }

        return videoPlayer;
    }
}
