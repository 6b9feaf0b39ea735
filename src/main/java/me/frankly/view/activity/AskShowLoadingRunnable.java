/*
 * Shows the question list and hides the error layout, the exact reverse of AskHideLoadingRunnable,
 * for posting to the UI thread.
 */
package me.frankly.view.activity;

import android.view.View;

class AskShowLoadingRunnable implements Runnable {

    final AskActivity activity;

    AskShowLoadingRunnable(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.questionList.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
    }

}
