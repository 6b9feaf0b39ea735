/*
 * Receives the result of a question delete request that CelebQuestionAdapter.deleteQuestion
 * started for one row position. On success it parses the returned id, sends a "Question deleted"
 * event, invalidates a cached response and posts removal of that id to the UI thread. On error it
 * shows the error code. Both paths clear the adapter's requestInProgress flag, but only while the
 * activity is not finishing.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.QuestionId;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.JsonUtils;

class CelebDeleteQuestionCallback implements RequestCallback {
    final CelebQuestionAdapter adapter;
    final int position;

    CelebDeleteQuestionCallback(CelebQuestionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onStart() {
        // The progress text goes through the same message helper used for errors.
        FranklyApi.showError(adapter.activity, R.string.progress_deleting_question);
    }

    @Override
    public void onError(int errorId, String errorMessage) {
        // When the activity is finishing nothing runs, including the flag reset.
        if (!adapter.activity.isFinishing()) {
            adapter.requestInProgress = false;
            FranklyApi.showErrorCode(adapter.activity, errorId, errorMessage);
        }
    }

    @Override
    public void onSuccess(Object response) {
        if (!adapter.activity.isFinishing()) {
            adapter.requestInProgress = false;
            QuestionId id = JsonUtils.fromJson((String) response, QuestionId.class);
            // A response that does not parse as a QuestionId is reported as an API failure, and
            // the list is left as is.
            if (id == null)
                FranklyApi.showError(adapter.activity, R.string.error_api_failure);
            else {
                // The question for the event is read by the position captured when the request
                // began.
                QuestionObject questionObject = adapter.questions.get(position).getQuestion();
                EventProperties properties = new EventProperties();
                properties.screen_type = "ask";
                properties.screen_name = "ask";
                properties.entity_id = questionObject.getId();
                properties.entity_discription = questionObject.getBody();
                properties.entity_link = questionObject.getWeb_link();
                properties.entity_username = questionObject.getQuestion_author().getUsername();
                adapter.activity.trackEvent("Question deleted", properties);

                FranklyApi.invalidateCacheByResId(11);
                // Removal goes by the id the server returned rather than the position. It runs on
                // the UI thread because it changes the list and posts to a Handler.
                adapter.activity.runOnUiThread(new DeleteSuccessRunnable(this, id));
                FranklyApi.showError(adapter.activity, R.string.success_question_deleted);
            }

        }

    }
}
