/*
 * Scroll listener for MusicMergeMediaActivity's list that calls showUpcomingFeature when the list
 * nears its end.
 */
package me.frankly.view.activity;

import android.support.v7.widget.RecyclerView;

class ScrollLoadListener extends RecyclerView.OnScrollListener {

    final MusicMergeMediaActivity activity;

    ScrollLoadListener(MusicMergeMediaActivity activity) {
        this.activity = activity;
    }

    // loads the next page when the list is scrolled near its end
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = activity.layoutManager.getChildCount();
        int lastVisibleItem = activity.layoutManager.getItemCount();
        int visibleItemCount = activity.layoutManager.findFirstVisibleItemPosition();
        // Nothing happens while loading is set or when nextIndex is negative.
        if (activity.loading || activity.nextIndex < 0) return;
        // Triggers when childCount plus the first visible position reaches itemCount minus 2. For
        // example, 8 children from position 12 with 22 items gives 20 >= 20.
        if ((firstVisibleItem + visibleItemCount) >= lastVisibleItem - 2)
            activity.showUpcomingFeature();
    }
}
