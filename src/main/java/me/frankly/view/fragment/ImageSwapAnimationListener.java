/*
 * Second half of the top-image change in animateViewMode. When the out animation ends, it puts the
 * step's drawable into the fragment's topImage and plays the next animation, so the picture
 * changes between the two.
 */
package me.frankly.view.fragment;

import android.view.animation.Animation;

class ImageSwapAnimationListener implements Animation.AnimationListener {
    final SignUpUsernameFragment fragment;
    final int iconRes;
    final Animation nextAnimation;

    ImageSwapAnimationListener(SignUpUsernameFragment fragment, int iconRes, Animation nextAnimation) {
        this.fragment = fragment;
        this.iconRes = iconRes;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.topImage.setImageResource(iconRes);
        fragment.topImage.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
