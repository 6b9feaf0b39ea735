/*
 * Finishes a cross-fade started by crossFadeViews. When the fade-out on one view ends, it hides
 * that view, shows the other and starts the other's fade-in.
 */
package me.frankly.view.fragment;

import android.view.View;
import android.view.animation.Animation;

class FadeSwapAnimationListener implements Animation.AnimationListener {
    final SignUpUsernameFragment fragment;
    final View hideView, showView;
    final Animation showAnimation;

    FadeSwapAnimationListener(SignUpUsernameFragment fragment, View hideView, View showView, Animation showAnimation) {
        this.fragment = fragment;
        this.hideView = hideView;
        this.showView = showView;
        this.showAnimation = showAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the hidden container's space in the layout.
        hideView.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
        showView.startAnimation(showAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
