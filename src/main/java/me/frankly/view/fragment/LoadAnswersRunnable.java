/*
 * Applies a fetched page to ContestQuestionsFragment on the UI thread, choosing between the empty
 * state and merging the page into the list.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class LoadAnswersRunnable implements Runnable {
    final ContestQuestionsFragment fragment ;

    LoadAnswersRunnable(ContestQuestionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            // The empty state is used only when this page is empty, paging has ended and nothing
            // is shown yet; any other case marks pending answers and merges the page.
            if (this.fragment.answerList.getCount() == 0 && this.fragment.nextIndex < 0 && this.fragment.questions.isEmpty()) {
                Utilities.setupEmptyState(this.fragment.emptyScreen, null, 1, this.fragment.questions.size());
            } else {
                this.fragment.markPendingAnswers(this.fragment.answerList);
                this.fragment.appendQuestions(this.fragment.answerList);
            }
            if (this.fragment.questions.size() != 0) {
                this.fragment.showList();
            }
            this.fragment.setRefreshing(false);
        }
    }
}
