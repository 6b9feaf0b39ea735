/*
 * Shows the preview fragment's playback controller on any touch of its root view.
 */
package me.frankly.view.fragment;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
    final VideoPreviewFragment owner;

    PlayerTouchListener(VideoPreviewFragment videoPreviewFragment) {
        owner = videoPreviewFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.playerController.show();
        // Returning false leaves the touch unconsumed.
        return false;
    }
}
