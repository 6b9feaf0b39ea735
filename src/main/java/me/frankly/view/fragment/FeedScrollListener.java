/*
 * On each scroll of the feed list, this may start the next page load, hides the bubble at the top,
 * drops a scrolled-past welcome card, and slides the bubble out or in.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import me.frankly.R;
import me.frankly.util.AppPreferences;
import me.frankly.util.AppHelper;

class FeedScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {

    final FeedFragment feedFragment;

    FeedScrollListener(FeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Despite their names, firstItem holds the child count, visibleItemCount the adapter item
        // count and totalItemCount the first visible position; shouldLoadMore gets them in that
        // order.
        final int firstItem = feedFragment.layoutManager.getChildCount();
        final int visibleItemCount = feedFragment.layoutManager.getItemCount();
        final int totalItemCount = feedFragment.layoutManager.findFirstVisibleItemPosition();
        if (AppHelper.shouldLoadMore(totalItemCount, firstItem, visibleItemCount)
                && feedFragment.isLoadingMore) {
            feedFragment.loadFeed();
        }
        // First visible position 0 means the list is at the top, so the bubble is hidden.
        if (totalItemCount == 0) {
            feedFragment.setNewFeedsBubbleVisible(false);
        }
        // First visible position 1 with the welcome card at index 0 means it was scrolled past: it
        // is removed, marked ignored, and the top padding is restored.
        if (totalItemCount == 1 && "welcome_card".equals(feedFragment.items.get(0).getId())) {
            feedFragment.items.remove(0);
            AppPreferences.setWelcomeCardIgnored();
            feedFragment.feedAdapter.notifyItemRemoved(0);
            feedFragment.recyclerView.setPadding(0, AppHelper.dpToPixels((Context) feedFragment.activity, 10), 0, 0);
        }
        if (feedFragment.isBubbleVisible && feedFragment.scrollOffset > 25) { //hide
            feedFragment.newFeedsBubble.animate().translationY(-feedFragment.newFeedsBubble.getHeight() - feedFragment.getResources().getDimension(R.dimen.activity_horizontal_margin)).setInterpolator(new AccelerateInterpolator(2)).start();
            feedFragment.scrollOffset = 0;
            feedFragment.isBubbleVisible = false;
        } else if (!feedFragment.isBubbleVisible && feedFragment.scrollOffset < -25) { //show
            feedFragment.newFeedsBubble.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            feedFragment.scrollOffset = 0;
            feedFragment.isBubbleVisible = true;
        }
        // Distance adds up only in the direction that would flip the bubble. The check above runs
        // first, so three dy=10 scrolls reach 30 and the fourth call hides it.
        if ((feedFragment.isBubbleVisible && dy > 0) || (!feedFragment.isBubbleVisible && dy < 0))
            feedFragment.scrollOffset += dy;

    }
}
