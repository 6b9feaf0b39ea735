/*
 * Merges a loaded page into the question list: it shows the list, hides the error layout, appends
 * the questions and refreshes the adapter.
 */
package me.frankly.view.activity;

import android.view.View;

import me.frankly.model.response.PaginatedQuestionObjectHolder;

class AskPageRunnable implements Runnable {

    final AskActivity activity;
    final PaginatedQuestionObjectHolder holder;

    AskPageRunnable(AskActivity activity, PaginatedQuestionObjectHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        activity.questionList.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
        // The current user's questions go in first, then the general ones. Duplicates are removed
        // after each append, so the single notifyDataSetChanged sees a list without repeats.
        activity.questions.addAll(holder.getCurrentUserQuestions());
        activity.removeDuplicateQuestions();
        activity.questions.addAll(holder.getQuestions());
        activity.removeDuplicateQuestions();
        activity.questionAdapter.notifyDataSetChanged();
    }

}
