/*
 * Slides the AskActivity's inner ask button up and down as the show and hide hooks of
 * AnimatedBarBase.
 */
package me.frankly.view.activity;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import me.frankly.listener.AnimatedBarBase;
import me.frankly.util.AppHelper;

class AskBarAnimator extends AnimatedBarBase {

    final AskActivity activity;

    AskBarAnimator(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show() {
        // Returns to translation 0, the laid-out position, easing out so the button slows as it
        // arrives.
        activity.askButtonInner.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    @Override
    public void hide() {
        // Moves the view down by its own height plus 8 dp in pixels, so it ends just below its
        // resting place; before layout getHeight() is 0 and only the 8 dp margin applies.
        activity.askButtonInner.animate()
                .translationY(activity.askButtonInner.getHeight() + AppHelper.dpToPixels((Context) activity, 8))
                .setInterpolator(new AccelerateInterpolator(2)).start();
    }
}
