/*
 * Requests the next question page when the list is scrolled near its end, unless a load is running
 * or paging has ended.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class PaginationScrollListener extends RecyclerView.OnScrollListener {
    final AnswerQuestionFragment fragment;

    PaginationScrollListener(AnswerQuestionFragment answerQuestionFragment) {
        this.fragment = answerQuestionFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = this.fragment.layoutManager.getChildCount();
        int totalItemCount = this.fragment.layoutManager.getItemCount();
        int visibleItemCount = this.fragment.layoutManager.findFirstVisibleItemPosition();
        if (!this.fragment.isLoading && this.fragment.nextIndex >= 0) {
            // The sum of the attached child count and the first visible position is compared with
            // the item count minus two; for example, 5 children, first visible 13 and 20 items
            // give 18 >= 18, so a page is requested.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                this.fragment.loadNextPage();
            }
        }
    }
}
