/*
 * Carries one loading flag to the UI thread, where run() hands it to the fragment's
 * QuestionAdapter.
 */
package me.frankly.view.fragment;

class AnswerQuestionSetLoadingRunnable implements Runnable {
    final AnswerQuestionFragment fragment;
    final boolean loading;

    AnswerQuestionSetLoadingRunnable(AnswerQuestionFragment answerQuestionFragment, boolean loading) {
        this.fragment = answerQuestionFragment;
        this.loading = loading;
    }

    @Override
    public void run() {
        fragment.adapter.setLoading(loading);
    }
}
