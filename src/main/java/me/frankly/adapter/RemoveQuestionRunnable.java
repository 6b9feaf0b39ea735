/*
 * UI-thread step of a successful delete: removes the question from the adapter by the id from the
 * server's reply rather than by a row position.
 */
package me.frankly.adapter;

import me.frankly.model.newmodel.QuestionId;

class RemoveQuestionRunnable implements Runnable {
    final DeleteQuestionCallback callback;
    final QuestionId questionId;

    RemoveQuestionRunnable(DeleteQuestionCallback callback, QuestionId questionId) {
        this.callback = callback;
        this.questionId = questionId;
    }

    @Override
    public void run() {
        callback.owner.removeQuestion(this.questionId.getId());
    }
}
