/*
 * UI-thread step after a page parses: it shows the merged list, or the invite empty state when the
 * page, the loaded list and further paging are all empty.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class AnswerQuestionShowQuestionsRunnable implements Runnable {
    final AnswerQuestionFragment fragment;

    AnswerQuestionShowQuestionsRunnable(AnswerQuestionFragment answerQuestionFragment) {
        this.fragment = answerQuestionFragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            // Example: getCount() 0, nextIndex -1 and no loaded questions pick the invite state,
            // while the same empty page with nextIndex 20 still goes through showQuestions.
            if (fragment.questionList.getCount() != 0 || fragment.nextIndex >= 0 || fragment.questions.size() != 0) {
                fragment.showQuestions(fragment.questionList);
            } else {
                Utilities.setupEmptyState(fragment.emptyView, fragment.inviteClickListener, 1, fragment.questions.size());
            }
            if (fragment.questions.size() != 0) {
                fragment.hideEmptyView();
            }
            // Loading is cleared last, in both branches.
            fragment.setLoading(false);
        }
    }
}
