package me.frankly.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dl;
import android.support.v7.widget.dn;
import android.support.v7.widget.ek;
import android.view.View;
import android.view.ViewGroup;

import me.frankly.util.SlideAnimations;
import me.frankly.view.ItemEntranceAnimator;

/**
 * Wraps delegate and forwards every listed override to it unchanged. The only added behaviour is
 * the entrance animation in a(T, int).
 */
public abstract class AnimatedWrapperAdapter<T extends ek>
        extends dl<T> {

    private dl<T> delegate;
    private ItemEntranceAnimator animationHelper;
    protected RecyclerView recyclerView;

    public AnimatedWrapperAdapter(dl<T> delegate, RecyclerView recycler) {
        this.delegate = delegate;
        this.animationHelper = new ItemEntranceAnimator(recycler);
        this.recyclerView = recycler;
    }

    private void animateItem(View view, int position) {
        assert animationHelper != null;
        assert recyclerView != null;
            // A 0-to-1 alpha fade is appended after the subclass animators, so every item fades in
            // on top of whatever getAnimators returns.
            Animator[] arr = SlideAnimations.appendAnimator(getAnimators(view), ObjectAnimator.ofFloat(view, "alpha", 0
                    , 1));
            animationHelper.animateItem(position, view, arr);
    }

    @Override
    public T a(ViewGroup parent, int viewType) {
        return delegate.a(parent, viewType);
    }

    @Override
    public void a(T holder, int position) {
        delegate.a(holder, position);
        // Cancelled before animating again so an animation still running on the same view does not
        // overlap the new one.
        animationHelper.cancelAnimation(holder.a);
        animateItem(holder.a, position);
    }

    @Override
    public int a() {
        return delegate.a();
    }

    @Override
    public int a(int position) {
        return delegate.a(position);
    }

    @Override
    public void a(dn observer) {
        // super first, then delegate. b(dn) below must keep the same pairing.
        super.a(observer);
        delegate.a(observer);
    }

    @Override
    public void b(dn observer) {
        super.b(observer);
        delegate.b(observer);
    }

    @Override
    public long b(int position) {
        return delegate.b(position);
    }

    @Override
    public void a(T holder) {
        delegate.a(holder);
    }

    @Override
    public boolean b(T holder) {
        return delegate.b(holder);
    }

    @Override
    public void c(T holder) {
        delegate.c(holder);

    }

    @Override
    public void d(T holder) {
        delegate.d(holder);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        delegate.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        delegate.b(recyclerView);
    }

    /**
     * @param view the item view to animate
     * @return animator to animate the item.
     */
    public abstract Animator[] getAnimators(View view);

}
