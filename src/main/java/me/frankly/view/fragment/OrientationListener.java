/*
 * Turns device orientation readings into a rotated hint overlay on the record screen. Landscape
 * and upside-down angles fade the overlay in and rotate its content; near-portrait angles hide it.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

class OrientationListener extends OrientationEventListener {
    final RecordFragment owner;

    OrientationListener(RecordFragment owner, Context context, int rate) {
        super(context, rate);
        this.owner = owner;
    }

    @Override
    public void onOrientationChanged(int degree) {
        // While recording, or in record mode 3, the overlay is always hidden whatever the angle.
        if (owner.recordMode == 3 || owner.isRecording) {
            owner.alphaAnimator.cancel();
            owner.rotateLayout.setVisibility(View.GONE);
            return;
        }
        // Angles exactly on a boundary (45, 145, 225 or 315) match no branch and change nothing,
        // while ORIENTATION_UNKNOWN (-1, device lying flat) is treated as portrait.
        if (degree < 315 && degree > 225) {
            // The fade starts only while the overlay is hidden, so it is not restarted on every
            // reading.
            if (owner.rotateLayout.getVisibility() != View.VISIBLE && !owner.isFinishing) {
                owner.alphaAnimator.start();
            }
            owner.rotateViewLayout.setRotation(90);
        } else if (degree < 225 && degree > 145 && !owner.isFinishing) {
            if (owner.rotateLayout.getVisibility() != View.VISIBLE) {
                owner.alphaAnimator.start();
            }
            owner.rotateViewLayout.setRotation(180);

        } else if (degree < 145 && degree > 45 && !owner.isFinishing) {
            if (owner.rotateLayout.getVisibility() != View.VISIBLE) {
                owner.alphaAnimator.start();
            }
            owner.rotateViewLayout.setRotation(270);

        } else if (degree < 45 || degree > 315) { // portrait
            owner.alphaAnimator.cancel();
            owner.rotateLayout.setVisibility(View.GONE);
        }
    }
}
