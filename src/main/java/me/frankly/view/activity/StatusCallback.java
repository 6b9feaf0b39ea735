/*
 * Same flow as PrepareAnswerCallback but with the default progress. It shows progress on start and
 * dismisses it on either outcome. Errors are shown by code, and a raw success response goes to
 * handleSlugDetails.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class StatusCallback implements RequestCallback {

    final BaseActivity activity;

    StatusCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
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
