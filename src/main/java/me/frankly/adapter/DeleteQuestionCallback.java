/*
 * Handles the server's reply to a request that deletes one question from a question list. It shows
 * a progress message when the request starts and clears the adapter's requestInProgress flag on
 * either outcome. On success it parses the reply into a QuestionId and sends a "Question deleted"
 * analytics event. It then invalidates a cached response and removes the question on the UI
 * thread. Both outcome handlers do nothing once the activity is finishing.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.QuestionId;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.JsonUtils;

class DeleteQuestionCallback implements RequestCallback {
    final QuestionAdapter owner;
    final int position;

    DeleteQuestionCallback(QuestionAdapter questionAdapter, int position) {
        this.owner = questionAdapter;
        this.position = position;
    }

    @Override
    public void onRequestStarted() {
        FranklyApi.showError(owner.activity, R.string.progress_deleting_question);
    }

    @Override
    public void onRequestFailure(int code, String message) {
        if (!owner.activity.isFinishing()) {
            owner.requestInProgress = false;
            FranklyApi.showErrorCode(owner.activity, code, message);
        }
    }

    @Override
    public void onRequestSuccess(Object response) {
        if (!owner.activity.isFinishing()) {
            owner.requestInProgress = false;
            QuestionId questionId = JsonUtils.fromJson((String) response, QuestionId.class);
            // A reply that does not parse to a QuestionId shows a generic failure and leaves the
            // list untouched.
            if (questionId == null) {
                FranklyApi.showError(owner.activity, R.string.error_api_failure);
                return;
            }

            // The question for the event is read by the position captured when this callback was
            // made; the removal itself goes by the id in the reply.
            QuestionObject question = owner.questions.get(position).getQuestion();

            // track event
            EventProperties eventProperties=new EventProperties();
            eventProperties.screen_name="profile questions";
            eventProperties.screen_type="profile questions";
            eventProperties.entity_id=question.getId();
            eventProperties.entity_link=question.getWeb_link();
            eventProperties.entity_username=question.getQuestion_author().getUsername();
            eventProperties.entity_discription= question.getBody();
            eventProperties.entity_type="direct";
            Analytics.sendEvent(owner.context,"Question deleted",eventProperties);
            FranklyApi.invalidateCacheByResId(11);
            // runOnUiThread makes the list change happen on the UI thread, whichever thread
            // delivers this reply.
            owner.activity.runOnUiThread(new RemoveQuestionRunnable(this, questionId));
            FranklyApi.showError(owner.activity, R.string.success_question_deleted);
        }
    }
}
