/*
 * Handles, on the UI thread, a parsed reply to an OTP call request from OtpCallRequestCallback. On
 * success it logs "OTP resent" and shows the call message. Otherwise it logs "OTP error" and shows
 * how long to wait. Both events carry the callback's screenName in both screen fields and entity
 * type "call".
 */
package me.frankly.view.activity;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.LoginResponse;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class LoginResponseTask implements Runnable {

    private final OtpCallRequestCallback callback;
    private final LoginResponse response;

    LoginResponseTask(OtpCallRequestCallback callback, LoginResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Checked again because this task runs later than the callback that posted it.
        if (callback.activity.isFinishing()) return;
        callback.activity.showProgress(false, null, false);
        EventProperties eventProperties = new EventProperties();
        eventProperties.screen_name = callback.screenName;
        eventProperties.screen_type = callback.screenName;
        if (response.isSuccess()) {
            eventProperties.entity_type = "call";
            // A startTime of 0 or less leaves timelapse unset. Otherwise it holds whole elapsed
            // seconds, for example 4,700 ms gives "4".
            if (callback.startTime > 0L)
                eventProperties.timelapse = "" + (int) ((System.currentTimeMillis() - callback.startTime) / 1000);
            Analytics.sendEvent(callback.activity, "OTP resent", eventProperties);
            FranklyApi.showError(callback.activity, R.string.request_call_message);
        } else {
            // time_left from the reply fills the placeholder in the rery_after string.
            int timeLeft = response.getTime_left();
            eventProperties.entity_type = "call";
            eventProperties.entity_error = "Retry after sometime";
            Analytics.sendEvent(callback.activity, "OTP error", eventProperties);
            FranklyApi.showErrorMessage(callback.activity, callback.activity.getString(R.string.rery_after, timeLeft));
        }
    }
}
