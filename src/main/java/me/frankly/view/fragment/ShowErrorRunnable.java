/*
 * Applies a question-loading error to ContestQuestionsFragment on the UI thread.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.util.Utilities;

class ShowErrorRunnable implements Runnable {
    final ContestQuestionsFragment fragment;
    final int errorCode;

    ShowErrorRunnable(ContestQuestionsFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {

            // Every error hides the banner and stops loading. The empty screen with retry replaces
            // the list only when nothing has loaded yet, so a failed later page leaves the shown
            // questions in place. Code 1025 selects empty-state variant 4 and all other codes
            // select variant 3.
            this.fragment.bannerLayout.setVisibility(View.GONE);
            this.fragment.setRefreshing(false);
            if (this.fragment.questions.isEmpty()) {
                switch (this.errorCode) {
                    case 1025:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.retryListener, 4, this.fragment.questions.size());
                        return;
                    default:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.retryListener, 3, this.fragment.questions.size());
                        return;
                }
            }
        }
    }
}
