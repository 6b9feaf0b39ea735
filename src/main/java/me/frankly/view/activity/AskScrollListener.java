/*
 * Loads the next page of questions on the ask screen when its list is scrolled near the end. It
 * uses the activity's layout manager, loading flag and cursor.
 */
package me.frankly.view.activity;

import android.support.v7.widget.RecyclerView;

class AskScrollListener extends RecyclerView.OnScrollListener {
    final AskActivity activity;

    AskScrollListener(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItems = activity.layoutManager.getChildCount();
        int totalItems = activity.layoutManager.getItemCount();
        int visibleItems = activity.layoutManager.findFirstVisibleItemPosition();
        // Child count plus first visible position gives the index just past the last row on
        // screen. For 10 rows from position 38 of 50 that is 48, which meets 50 - 2, so a load
        // starts. A negative cursor, or a load already in progress, blocks it.
        if (!activity.loading && activity.nextCursor >= 0 && (firstVisibleItems + visibleItems) >= totalItems - 2) {
            activity.loadQuestions();
        }
    }
}
