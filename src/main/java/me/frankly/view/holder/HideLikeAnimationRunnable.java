/*
 * Hides the card's like animation view when run after the animation's delay.
 */
package me.frankly.view.holder;

import android.view.View;

class HideLikeAnimationRunnable implements Runnable {
    final AnswerCardView card;

    HideLikeAnimationRunnable(AnswerCardView card) {
        this.card = card;
    }

    @Override
    public void run() {
        card.likeAnimation.setVisibility(View.GONE);
    }
}
