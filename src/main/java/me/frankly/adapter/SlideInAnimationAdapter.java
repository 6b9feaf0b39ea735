package me.frankly.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Animation adapter that slides RecyclerView items up from half the list's height.
 *
 * @param <T> adapter view holder type
 */
public class SlideInAnimationAdapter<T extends RecyclerView.ViewHolder> extends AnimatedWrapperAdapter{

    public SlideInAnimationAdapter(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    @Override
    public Animator[] getAnimators(View view) {
        // Each item starts half the list's measured height below its place and slides to 0. An 800
        // px list starts items 400 px down; an unmeasured list gives 0, so nothing moves.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", recyclerView.getMeasuredHeight() >> 1, 0)};
    }
}
