/*
 * Slides the SongCategoryFragment bottom bar back into place on show() and pushes it below its
 * resting spot on hide(). The fragment installs it as the grid's scroll listener when it is not in
 * chooser mode.
 */
package me.frankly.view.fragment;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import me.frankly.listener.AnimatedBarBase;
import me.frankly.util.AppHelper;

class BottomBarAnimator extends AnimatedBarBase {

    final SongCategoryFragment fragment;

    BottomBarAnimator(SongCategoryFragment songCategoryFragment) {
        this.fragment = songCategoryFragment;
    }

    @Override
    public void show() {
        fragment.bottomLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void hide() {
        // The bar moves down by its own height plus AppHelper.dpToPixels(activity, 8), so it ends
        // a small margin past its height rather than exactly at it.
        fragment.bottomLayout.animate().translationY(fragment.bottomLayout.getHeight() + AppHelper.dpToPixels(fragment.activity, 8)).setInterpolator(new AccelerateInterpolator(2)).start();
    }
}
