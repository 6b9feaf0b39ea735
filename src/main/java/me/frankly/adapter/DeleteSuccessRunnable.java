/*
 * Posted to the UI thread after a successful delete. It removes the row whose id the server
 * returned, rather than going by the original position.
 */
package me.frankly.adapter;

import me.frankly.model.newmodel.QuestionId;

class DeleteSuccessRunnable implements Runnable {
    final CelebDeleteQuestionCallback callback;
    final QuestionId questionId;

    DeleteSuccessRunnable(CelebDeleteQuestionCallback callback, QuestionId id) {
        this.callback = callback;
        this.questionId = id;
    }

    @Override
    public void run() {
        callback.adapter.removeQuestionById(questionId.getId());
    }
}
