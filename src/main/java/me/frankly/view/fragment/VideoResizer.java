/*
 * Resizes the preview SurfaceView whenever the video size changes, fitting the video's aspect
 * ratio into the screen width and the height left after fixed bars. The resulting height is also
 * handed to the player controller as its anchor height.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import me.frankly.util.AppHelper;

class VideoResizer implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoPreviewFragment videoFragment;

    VideoResizer(VideoPreviewFragment videoPreviewFragment) {
        this.videoFragment = videoPreviewFragment;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.videoFragment.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // Usable height is the screen height minus 40 dp, the invite layout's current height, 64
        // dp and 35 dp.
        screenHeight -= AppHelper.dpToPixels(videoFragment.activity, 40);
        screenHeight -= this.videoFragment.recordInviteLayout.getHeight();
        screenHeight -= AppHelper.dpToPixels(videoFragment.activity, 64);
        screenHeight -= AppHelper.dpToPixels(videoFragment.activity, 35);

        int newWidth;
        int newHeight;
        // Aspect is width over height, and the two scales are the width scale (screenWidth /
        // videoWidth) and the height scale (screenHeight / videoHeight).
        float videoProportion = ((float) videoWidth) / ((float) videoHeight);
        float screenProportion = ((float) screenWidth) / ((float) videoWidth);
        float heightProportion = ((float) screenHeight) / ((float) videoHeight);
        // The smaller scale wins. Example: a 1080-wide screen, 1500 px usable height and a 640x480
        // video give 1.69 against 3.13, so width stays 1080 and height is 1080 / 1.333 = 810.
        if (screenProportion > heightProportion) {
            newHeight = screenHeight;
            newWidth = (int) (((float) screenHeight) * videoProportion);
        } else {
            newWidth = screenWidth;
            newHeight = (int) (((float) screenWidth) / videoProportion);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.videoFragment.surfaceView.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        // The controller is anchored to the new video height so its layout follows the resized
        // surface.
        this.videoFragment.playerController.setAnchorViewHeight(newHeight);
        lp.leftMargin = 0;
        lp.topMargin = 0;
        this.videoFragment.surfaceView.setLayoutParams(lp);
    }
}
