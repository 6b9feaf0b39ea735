/*
 * Wraps another RecyclerView adapter and plays an entrance animation on each item it binds.
 * Creating, binding, counting, ids, view types and recycling all pass straight to the delegate.
 * After the delegate binds a row, any animation still running on that reused view is cancelled. A
 * fresh set of animators is then started through an ItemEntranceAnimator tied to the same
 * RecyclerView. Subclasses only supply getAnimators. The wrapper adds an alpha fade to whatever
 * they return.
 */
package me.frankly.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import me.frankly.util.SlideAnimations;
import me.frankly.view.ItemEntranceAnimator;

public abstract class AnimatedWrapperAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    /**
     * Owns the data and views. This class adds only animation on top of it.
     */
    private RecyclerView.Adapter<T> delegate;
    private ItemEntranceAnimator animationHelper;
    protected RecyclerView recyclerView;

    public AnimatedWrapperAdapter(RecyclerView.Adapter<T> delegate, RecyclerView recycler) {
        this.delegate = delegate;
        // The helper is created once per wrapper and kept for the adapter's lifetime.
        // cancelAnimation and animateItem both go through this one instance.
        this.animationHelper = new ItemEntranceAnimator(recycler);
        // Protected so subclasses can use the host list when building their animators.
        this.recyclerView = recycler;
    }

    private void animateItem(View view, int position) {
        // These asserts run only when assertions are enabled. Otherwise a null field fails at the
        // first call on it.
        assert animationHelper != null;
        assert recyclerView != null;
            // The subclass animators and an alpha fade from 0 to 1 are combined by
            // SlideAnimations.appendAnimator. The view always fades in, whatever the subclass
            // returns.
            Animator[] arr = SlideAnimations.appendAnimator(getAnimators(view), ObjectAnimator.ofFloat(view, "alpha", 0
                    , 1));
            animationHelper.animateItem(position, view, arr);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        delegate.onBindViewHolder(holder, position);
        // Bound rows are often reused views that may still be mid-animation. The old animation is
        // cancelled before the new one starts on the same view.
        animationHelper.cancelAnimation(holder.itemView);
        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Each observer is registered on both the wrapper and the delegate. The delegate's notify
        // calls then reach the RecyclerView, which only knows the wrapper.
        super.registerAdapterDataObserver(observer);
        delegate.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        delegate.unregisterAdapterDataObserver(observer);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public void onViewRecycled(T holder) {
        delegate.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        return delegate.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        delegate.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * @param view the item view to animate
     * @return animator to animate the item.
     */
    public abstract Animator[] getAnimators(View view);

}
