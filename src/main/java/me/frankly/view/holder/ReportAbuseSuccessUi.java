/*
 * Runs on the UI thread after a report succeeds. It shows a confirmation and tracks "Abuse
 * reported" with entity_type "user" on the holder's shared event properties. It then clears
 * entity_type so later events don't inherit it, and finishes the activity.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class ReportAbuseSuccessUi implements Runnable {
    final ReportAbuseCallback callback;

    ReportAbuseSuccessUi(ReportAbuseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.holder.activity.dismissProgress();
        FranklyApi.showError(this.callback.holder.activity, R.string.success_user_reported);
        this.callback.holder.eventProperties.entity_type = "user";
        this.callback.holder.activity.trackEvent("Abuse reported", this.callback.holder.eventProperties);
        this.callback.holder.eventProperties.entity_type = null;
        this.callback.holder.activity.finish();
    }
}
