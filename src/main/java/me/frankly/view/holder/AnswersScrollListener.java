/*
 * Triggers paging for a question card's horizontal answer list once scrolling nears its end.
 */
package me.frankly.view.holder;

import android.support.v7.widget.RecyclerView;

/**
 * Answers list scroll listener, loads the next page when the end is near.
 */
class AnswersScrollListener extends RecyclerView.OnScrollListener {
    final TrendingQuestionCardHolder questionCard;
    AnswersScrollListener(TrendingQuestionCardHolder questionCard) {
        this.questionCard = questionCard;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisible = questionCard.answersLayoutManager.findFirstVisibleItemPosition();
        // The load fires when first visible plus child count reaches item count minus one. For
        // example, 5 + 4 >= 10 - 1. A first position of -1 means no item is laid out yet, so
        // nothing is requested.
        if (firstVisible >= 0 && (firstVisible + questionCard.answersLayoutManager.getChildCount()) >= questionCard.answersLayoutManager.getItemCount() - 1) {
            questionCard.loadMoreAnswers();
        }
    }
}
