/*
 * Hides the video controls after a delay. Message 1 is posted two seconds after a seek ends or
 * after controls are shown. It hides the system UI and the pause overlay only while the video is
 * playing and no seek is in progress.
 */
package me.frankly.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControlsHandler extends Handler {

    final VideoPostFragment videoFragment;

    ControlsHandler(VideoPostFragment videoFragment){
        this.videoFragment = videoFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!videoFragment.paused && !videoFragment.seeking) {
                    videoFragment.controlsVisible = false;
                    videoFragment.host.hideSystemUi();
                    videoFragment.pauseView.setVisibility(View.GONE);
                }
                break;
        }
    }

}
