/*
 * Receives the result of posting a question: a parsed holder is tagged as the current user's
 * question and prepended to the list on the UI thread. Start and error are ignored.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.QuestionObjectHolder;
import me.frankly.util.JsonUtils;

class AskQuestionCallback implements RequestCallback {

    final AskActivity activity;

    AskQuestionCallback(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code, String errorMsg) {

    }

    @Override
    public void onSuccess(Object response) {
        QuestionObjectHolder questionObjectHolder = JsonUtils.fromJson((String) response,
                QuestionObjectHolder.class);
        if (questionObjectHolder != null) {
            activity.showErrorState();
            // The type tag is set before the holder is handed to QuestionPrependRunnable; a null
            // parse result changes nothing.
            questionObjectHolder.setType("current_user_question");
            activity.runOnUiThread(new QuestionPrependRunnable(this, questionObjectHolder));
        }
    }

}
