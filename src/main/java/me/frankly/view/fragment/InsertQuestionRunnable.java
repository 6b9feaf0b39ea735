/*
 * Runs on the UI thread once QuestionCallback has parsed a question, puts that question into the
 * profile list right under the header, then opens the invite dialog.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.response.DiscoverableObjectsContainer;

class InsertQuestionRunnable implements Runnable {
    final QuestionCallback callback;
    final QuestionObject question;

    InsertQuestionRunnable(QuestionCallback callback, QuestionObject question) {
        this.callback = callback;
        this.question = question;
    }

    @Override
    public void run() {
        // Once the activity is finishing, no row is inserted and no dialog is shown.
        if (callback.profile.activity.isFinishing()) {
        } else {
            if (callback.profile.containers != null && callback.
                    profile.containers.size() > 0) {
                DiscoverableObjectsContainer question_container = new DiscoverableObjectsContainer();
                question_container.setType("question");
                question_container.setQuestion(question);
                // Position 1 follows the user header at 0, and the non-empty check makes sure that
                // header exists; notifyItemInserted(1) keeps the adapter in step with the list.
                callback.profile.containers.add(1, question_container);
                callback.profile.adapter.notifyItemInserted(1);

            }
            // The invite dialog is shown even when the list was empty and nothing was inserted.
            callback.profile.showInviteDialog();
        }
    }
}
