/*
 * Retry handler for the contest list's empty screens: when online, it requests the page at the
 * fragment's current nextIndex again.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class RetryClickListener implements View.OnClickListener {
    final ContestQuestionsFragment fragment;

    RetryClickListener(ContestQuestionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (FranklyApi.checkNetworkConnected(this.fragment.getActivity())) {
            this.fragment.loadMoreQuestions();
        }
    }
}
