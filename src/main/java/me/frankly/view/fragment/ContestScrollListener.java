/*
 * Requests the next page of contest questions when the list is scrolled close to its end.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class ContestScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final ContestQuestionsFragment owner;

    ContestScrollListener(ContestQuestionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Paging starts when the child count plus the first visible position reaches two short of
        // the item count: 6 children from position 12 of 20 items gives 18 >= 18.
        int firstVisibleItem = this.owner.layoutManager.getChildCount();
        int totalItemCount = this.owner.layoutManager.getItemCount();
        int visibleItemCount = this.owner.layoutManager.findFirstVisibleItemPosition();
        if (!this.owner.isRefreshing && this.owner.nextIndex >= 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
            this.owner.loadMoreQuestions();
        }
    }
}
