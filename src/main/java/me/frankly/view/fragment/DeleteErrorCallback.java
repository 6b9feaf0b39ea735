package me.frankly.view.fragment;

import android.support.design.widget.Snackbar;

import me.frankly.listener.RequestCallback;
import me.frankly.model.AnswerQuestionDataHolder;

/**
 * Result of the delayed server delete. Success needs nothing, since the row is already gone. On
 * error, the question returns to its old position with a snackbar.
 */
class DeleteErrorCallback implements RequestCallback {
    final SwipeDeleteCallback swipeCallback;
    final int position;
    final AnswerQuestionDataHolder question; // the one this swipe took out (the delete's call drops it from deletedQuestions)

    DeleteErrorCallback(SwipeDeleteCallback swipeDeleteCallback, int position) {
        this.swipeCallback = swipeDeleteCallback;
        this.position = position;
        this.question = swipeDeleteCallback.fragment.deletedQuestions.get(swipeDeleteCallback.fragment.deletedQuestions.size() - 1);
    }

    @Override
    public void onSuccess(Object response) {
    }
    @Override
    public void onError(int errorCode, String message) {
        Snackbar.make(this.swipeCallback.fragment.rootView, (CharSequence) "Error in deleting Question", Snackbar.LENGTH_SHORT).show();
        // Restores the question this swipe took out at the position recorded at swipe time.
        this.swipeCallback.fragment.questions.add(this.position, this.question);
        this.swipeCallback.fragment.adapter.replaceQuestions(this.swipeCallback.fragment.questions);
        this.swipeCallback.fragment.recyclerView.scrollToPosition(this.position);
        this.swipeCallback.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestStart() {

    }
}
