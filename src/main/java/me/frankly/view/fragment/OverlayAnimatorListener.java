/*
 * Keeps the record fragment's isFinishing flag true while the overlay animation runs. When the
 * animation ends it shows the overlay fully opaque; when it is cancelled it hides the overlay.
 */
package me.frankly.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OverlayAnimatorListener extends AnimatorListenerAdapter {
    final RecordFragment owner;

    OverlayAnimatorListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.isFinishing = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.isFinishing = false;
        owner.rotateLayout.setVisibility(View.VISIBLE);
        owner.rotateLayout.setAlpha(1f);

    }

    /**
     * A started Animator that is cancelled also receives onAnimationEnd after this, which shows
     * the overlay again, so code that cancels must hide it afterwards.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        owner.isFinishing = false;
        owner.rotateLayout.setVisibility(View.GONE);
    }

}
