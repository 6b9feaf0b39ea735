/*
 * Receives the result of reporting a question and passes it to a UI-thread runnable. position is
 * the row captured when the report was started, used on success to remove that row.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;

public class ReportQuestionCallback implements RequestCallback {

    final QuestionAdapter owner;
    int position;

    public ReportQuestionCallback(QuestionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void onRequestSuccess(Object response) {
        // Success dismisses the progress here before posting; on failure, ReportFailedRunnable
        // does this on the UI thread.
        owner.activity.dismissProgress();
        owner.activity.runOnUiThread(new ReportSucceededRunnable(this));
    }

    @Override
    public void onRequestFailure(int errorCode, String errorMessage) {
        owner.activity.runOnUiThread(new ReportFailedRunnable(this));

    }
}
