/*
 * Result handler for the unvote request sent by toggleUpvote. Start and error do nothing, so the
 * optimistic vote change stays in place whatever the server answers.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;
import me.frankly.model.newmodel.QuestionObject;

class UnvoteCallback implements RequestCallback {
    final QuestionObject question;
    final CelebQuestionAdapter adapter;

    UnvoteCallback(CelebQuestionAdapter adapter, QuestionObject question) {
        this.question = question;
        this.adapter = adapter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorId, String errorMessage) {

    }

    @Override
    public void onSuccess(Object response) {
        // Follow-up work is posted to the UI thread.
        adapter.activity.runOnUiThread(new UnvoteTrackingRunnable(this));
    }
}
