/*
 * Retry button for the question list's error state: when FranklyApi reports a network connection
 * it asks the fragment for the next page again, subject to loadNextPage's own checks.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class AnswerQuestionRetryClickListener implements View.OnClickListener {
    final AnswerQuestionFragment fragment;

    AnswerQuestionRetryClickListener(AnswerQuestionFragment answerQuestionFragment) {
        this.fragment = answerQuestionFragment;
    }

    @Override
    public void onClick(View v) {
        if (FranklyApi.checkNetworkConnected(fragment.getActivity())) {
            fragment.loadNextPage();
        }
    }
}
