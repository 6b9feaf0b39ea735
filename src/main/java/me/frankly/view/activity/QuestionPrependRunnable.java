/*
 * Puts a newly asked question at the top of the list and scrolls there. It also shows the
 * upcoming-feature view and hides the error layout.
 */
package me.frankly.view.activity;

import android.view.View;

import me.frankly.model.newmodel.QuestionObjectHolder;

class QuestionPrependRunnable implements Runnable {

    final AskQuestionCallback parent;
    final QuestionObjectHolder holder;

    QuestionPrependRunnable(AskQuestionCallback parent, QuestionObjectHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void run() {
        parent.activity.questions.add(0, holder);
        // A size of 1 means the list was empty before the insert, so the whole adapter is
        // refreshed; otherwise only position 0 is reported as inserted.
        if (parent.activity.questions.size() == 1)
            parent.activity.questionAdapter.notifyDataSetChanged();
        else
            parent.activity.questionAdapter.notifyItemInserted(0);
        parent.activity.layoutManager.scrollToPosition(0);
        parent.activity.showUpcomingFeature();
        parent.activity.errorLayout.setVisibility(View.GONE);
    }

}
