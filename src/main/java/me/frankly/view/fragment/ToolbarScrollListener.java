/*
 * Scroll listener for the categories fragment that slides its top bar. Showing moves the bar back
 * to its resting position with a decelerating animation, and hiding moves it up out of view with
 * an accelerating one.
 */
package me.frankly.view.fragment;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import me.frankly.listener.AnimatedBarBase;
import me.frankly.util.AppHelper;

class ToolbarScrollListener extends AnimatedBarBase {
    final VideoCategoriesFragment fragment;

    ToolbarScrollListener(VideoCategoriesFragment videoCategoriesFragment) {
        this.fragment = videoCategoriesFragment;
    }

    public void showToolbar() {
        this.fragment.topScrollingLayout.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    public void hideToolbar() {
        // Moves the bar up by its own height plus 8 dp; with a 150 px bar where 8 dp is 16 px, the
        // target is -166.
        this.fragment.topScrollingLayout.animate().translationY((float) (-(this.fragment.topScrollingLayout.getHeight() + AppHelper.dpToPixels(this.fragment.activity, 8)))).setInterpolator(new AccelerateInterpolator(2.0f)).start();
    }
}
