/*
 * Builds horizontal slide animations, plus helpers to run them. Each factory returns a new
 * TranslateAnimation measured in parent widths that lasts 500 ms on an accelerating curve.
 * startWithListener runs one of them on a view, and appendAnimator grows an Animator array by one.
 */
package me.frankly.util;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
    /**
     * Starts one parent width to the right (x = 1) and ends at the view's own place (x = 0); y is
     * unchanged.
     */
    public static Animation slideInFromRight() {
        Animation slideInFromRightAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);

        slideInFromRightAnimation.setDuration(500);
        // With an accelerating curve, the motion starts slowly and is fastest at the end.
        slideInFromRightAnimation.setInterpolator(new AccelerateInterpolator());

        return slideInFromRightAnimation;
    }


    /**
     * Mirror of slideInFromRight, starting one parent width to the left (x = -1).
     */
    public static Animation slideInFromLeft() {
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);

        slideIn.setDuration(500);
        slideIn.setInterpolator(new AccelerateInterpolator());

        return slideIn;
    }

    /**
     * Moves from the view's place to one parent width left; slideOutToRight covers the same
     * distance to the right.
     */
    public static Animation slideOutToLeft() {
        Animation slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);

        slideOutAnimation.setDuration(500);
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());

        return slideOutAnimation;
    }

    public static Animation slideOutToRight() {
        Animation slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);

        slideOutAnimation.setDuration(500);
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());

        return slideOutAnimation;
    }

    public static void startWithListener(View view, Animation animation, boolean isVisible, Animation.AnimationListener listener) {
        // A null listener is replaced by a SlideVisibilityListener built from isVisible and the
        // view; any other listener is used as given.
        if(listener == null) {
            listener = new SlideVisibilityListener(isVisible, view);
        }
        animation.setAnimationListener(listener);
        // The view is made visible first, because a GONE or INVISIBLE view would not draw the
        // animation, even when sliding out.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);

    }

    /**
     * Example: appending to a two-element array returns a new three-element array with the new
     * animator at index 2. The input array stays unchanged and must not be null.
     */
    public static Animator[] appendAnimator(Animator[] animators, Animator animator) {
        Animator[] appendedArray = new Animator[animators.length + 1];
        int i = 0;
        for (Animator existingAnimator : animators) {
            appendedArray[i] = existingAnimator;
            i++;
        }
        appendedArray[appendedArray.length - 1] = animator;
        return appendedArray;
    }
}
