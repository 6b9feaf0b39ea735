/*
 * Result handler for the vote request sent by toggleUpvote. Only success has an effect: it posts
 * an UpvoteTrackingRunnable to the UI thread, while start and error leave the optimistic vote
 * change as it is.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;
import me.frankly.model.newmodel.QuestionObject;

class UpvoteCallback implements RequestCallback {

    final QuestionObject question;
    final CelebQuestionAdapter adapter;

    UpvoteCallback(CelebQuestionAdapter adapter, QuestionObject question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorId, String errorMessage) {

    }

    @Override
    public void onSuccess(Object response) {
        adapter.activity.runOnUiThread(new UpvoteTrackingRunnable(this));
    }
}
