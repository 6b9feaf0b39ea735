/*
 * Finishes a text cross-fade started by crossFadeText. When the fade-out ends, it sets the new
 * text and plays the fade-in, so the text changes between the two stages. The listener sits only
 * on the fade-out.
 */
package me.frankly.view.fragment;

import android.view.animation.Animation;
import android.widget.TextView;

class TextSwapAnimationListener implements Animation.AnimationListener {
    final SignUpUsernameFragment fragment;
    final TextView textView;
    final String text;
    final Animation fadeInAnimation;

    TextSwapAnimationListener(SignUpUsernameFragment fragment, TextView textView, String newText, Animation fadeInAnimation) {
        this.fragment = fragment;
        this.textView = textView;
        this.text = newText;
        this.fadeInAnimation = fadeInAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        textView.setText(text);
        textView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
