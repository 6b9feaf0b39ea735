/*
 * Runs on the UI thread after a failed or unparsable page request. While the fragment is attached
 * it always clears the loading state. Only when no question has been loaded yet does it replace
 * the list with an empty-state screen wired to the retry listener.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class AnswerQuestionShowErrorRunnable implements Runnable {
    final AnswerQuestionFragment fragment;
    final int errorCode;

    AnswerQuestionShowErrorRunnable(AnswerQuestionFragment answerQuestionFragment,int errorCode) {
        this.fragment = answerQuestionFragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
            if (fragment.questions.size() == 0) {
                switch (errorCode) {
                    // Error code 1025 selects empty-state type 4, and every other code selects
                    // type 3.
                    case 1025:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryClickListener, 4, fragment.questions.size());
                        return;
                    default:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryClickListener, 3, fragment.questions.size());
                        return;
                }
            }
        }
    }
}
