/*
 * Runs a request behind a fixed "Prepare your answer" progress message. On success the raw
 * response goes to handleSlugDetails; on error the progress closes and the error is shown by code.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class PrepareAnswerCallback implements RequestCallback {

    final BaseActivity activity;

    PrepareAnswerCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Unlike StatusCallback, which shows the default progress, this callback supplies its own
        // message.
        activity.showProgressMessage("Prepare your answer");
    }

    @Override
    public void onError(int code, String errorMsg) {
        activity.dismissProgress();
        FranklyApi.showErrorCode(this.activity, code, errorMsg);
    }

    @Override
    public void onSuccess(Object response) {
        activity.dismissProgress();
        activity.handleSlugDetails(response);
    }

}
