/*
 * Runs the timed messages of a VideoControllerView. Message 2 refreshes progress and re-posts
 * itself while the view is showing, not being dragged and playing. Message 1 hides the view during
 * playback and drops queued refreshes. The weak reference lets the view be collected while
 * messages are still queued; such messages, and any that arrive with no player set, do nothing.
 */
package me.frankly.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ControllerMessageHandler extends Handler {

    private final WeakReference<VideoControllerView> controllerRef;

    ControllerMessageHandler(VideoControllerView controller) {
        controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        int pos;
        VideoControllerView controller = controllerRef.get();
        if (controller != null && controller.mediaPlayer != null) {
            switch (msg.what) {
                case 2:
                    pos = controller.updateProgress();
                    if (!controller.dragging && controller.isShowing && controller.mediaPlayer.isPlaying()) {
                        msg = obtainMessage(2);
                        // Aims at the next whole second of playback: position 3250 gives a 750 ms
                        // delay.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case 1:
                    if (controller.mediaPlayer.isPlaying())
                        controller.hide();
                    try {
                        controller.handler.removeMessages(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
