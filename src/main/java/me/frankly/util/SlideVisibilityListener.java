package me.frankly.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the view's visibility when its slide ends: a view that was visible (sliding out) is left
 * invisible, one that was not (sliding in) is left visible.
 */
class SlideVisibilityListener implements Animation.AnimationListener {
    final boolean isVisible;
    final View view;

    SlideVisibilityListener(boolean isVisible, View view) {
        this.isVisible = isVisible;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
