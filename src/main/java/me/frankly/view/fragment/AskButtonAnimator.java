/*
 * Slides the ask button out of view and back in as the profile list scrolls, through the onShow
 * and onHide overrides of AnimatedBarBase.
 */
package me.frankly.view.fragment;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import me.frankly.listener.AnimatedBarBase;
import me.frankly.util.AppHelper;

class AskButtonAnimator extends AnimatedBarBase {
    final ProfileFragment profile;

    AskButtonAnimator(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onShow() {
        profile.askButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f)).start();
    }

    @Override
    public void onHide() {
        View fab = profile.askButton;
        // Moves the button down by its own height plus 8dp converted to pixels, so it clears its
        // resting spot with a margin; onShow brings translationY back to 0.
        fab.animate().translationY(fab.getHeight() +
                AppHelper.dpToPixels(profile.activity, 8)).setInterpolator(new AccelerateInterpolator(2F)).start();
    }
}
