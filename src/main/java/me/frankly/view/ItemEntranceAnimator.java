/*
 * Plays an entrance animation for RecyclerView items only when their position is beyond the last
 * one animated, so scrolling back does not replay it. Each item's animators run together after a
 * start delay. The delay staggers items by their distance from the first animated position, minus
 * the time elapsed since the first animation began. Running sets are kept per view, so a rebound
 * view can end its animation early through cancelAnimation.
 */
package me.frankly.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

public class ItemEntranceAnimator {
    private final RecyclerView recyclerView;
    private int initialDelay;
    private int staggerDelay;
    private int duration;
    // Highest position animated so far; positions up to it are not animated again
    private int lastPosition;
    // First position animated; base for the stagger delay
    private int firstPosition;
    private long startTime;
    private boolean enabled;

    /**
     * Keyed by the view's hashCode, so a rebound view finds and ends the set that was started for
     * its previous item.
     */
    private final SparseArray<Animator> runningAnimations;

    @SuppressLint(value = {"NewApi"})
    private int computeDelay(int position) {
        int lastVisiblePosition;
        int firstVisiblePosition;

        // Both lookups cast to LinearLayoutManager, which also covers its subclass
        // GridLayoutManager; any other layout manager would throw ClassCastException.
        lastVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int delay;

        // lastPosition still holds the previously animated position here, because animateItem
        // updates it only after startAnimation returns.
        int totalPosition = lastPosition > lastVisiblePosition ? lastPosition : lastVisiblePosition;

        // When the position lies further past firstPosition than the visible span counts, the
        // time-based stagger is dropped in favour of a short fixed delay. In a grid with 3 spans,
        // position 7 gets 100 + (7 % 3) * 100 = 200 ms.
        if (totalPosition - firstVisiblePosition + 1 < position - 1 - firstPosition ) {

            delay = staggerDelay;

            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                delay += (position % ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount() * staggerDelay);

                Log.d("GAB", "Delay[" + position + "]=*" + totalPosition + "|" + firstVisiblePosition + "|");
            }

        }
        else {

            // With the defaults, firstPosition 0, position 3 and 200 ms since startTime, this
            // gives max(0, 150 + 300 - 200) = 250 ms, so items requested later still start on the
            // original schedule.
            int localStaggerDelay = (position - this.firstPosition) * staggerDelay;

            delay = Math.max(0, (int) (initialDelay + localStaggerDelay - (SystemClock.uptimeMillis() - startTime)));
        }


        Log.d("GAB", "Delay[" + position + "]=" + delay + "|" + totalPosition + "|" + firstVisiblePosition + "|");

        return delay;

    }


    public ItemEntranceAnimator(RecyclerView recyclerView) {
        super();
        this.staggerDelay = 100;
        this.initialDelay = 150;
        this.runningAnimations = new SparseArray<>();
        this.duration = 600;
        this.enabled = true;
        this.recyclerView = recyclerView;
        // All bits set, i.e. -1L, marks that no animation has started yet; startAnimation replaces
        // it with the current uptime exactly once.
        this.startTime = 0xFFFFFFFFFFFFFFFFL;
        this.firstPosition = -1;
        this.lastPosition = -1;
    }

    public void animateItem(int index, View view, Animator[] viewPropertyAnimator) {
        if(this.enabled && (index > this.lastPosition)) {
            if(this.firstPosition == -1) {
                this.firstPosition = index;
            }

            this.startAnimation(index, view, viewPropertyAnimator);
            this.lastPosition = index;
        }
    }

    public void cancelAnimation(View view) {
        int hashCode = view.hashCode();
        Animator animator = this.runningAnimations.get(hashCode);
        if(animator != null) {
            animator.end();
            this.runningAnimations.remove(hashCode);
        }
    }

    private void startAnimation(int position, View view, Animator[] animators) {
        if(this.startTime == 0xFFFFFFFFFFFFFFFFL) {
            this.startTime = SystemClock.uptimeMillis();
        }

        // Alpha is zeroed before the start delay so the item stays hidden until its animators run.
        ViewCompat.setAlpha(view, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);

        animatorSet.setStartDelay(this.computeDelay(position));
        animatorSet.setDuration(this.duration);
        animatorSet.start();
        this.runningAnimations.put(view.hashCode(), animatorSet);
    }
}
