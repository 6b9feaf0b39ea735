/*
 * Handles the result of a report-abuse request from a profile card, dismissing the progress in
 * both cases. On failure it shows the error code and message; on success it hands the confirmation
 * to ReportAbuseSuccessUi on the UI thread.
 */
package me.frankly.view.holder;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class ReportAbuseCallback implements RequestCallback {
    final ProfileCardHolder holder;

    ReportAbuseCallback(ProfileCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String error) {
        this.holder.activity.dismissProgress();
        FranklyApi.showErrorCode(this.holder.activity, errorCode, error);
    }

    @Override
    public void onSuccess(Object response) {
        this.holder.activity.dismissProgress();
        this.holder.activity.runOnUiThread(new ReportAbuseSuccessUi(this));
    }
}
