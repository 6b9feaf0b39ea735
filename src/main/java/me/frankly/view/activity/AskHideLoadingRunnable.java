/*
 * Hides the question list and shows the error layout in its place, the exact reverse of
 * AskShowLoadingRunnable.
 */
package me.frankly.view.activity;

import android.view.View;

class AskHideLoadingRunnable implements Runnable {

    final AskActivity activity;

    AskHideLoadingRunnable(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.questionList.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
    }

}
