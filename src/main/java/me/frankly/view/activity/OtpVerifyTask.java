/*
 * Handles, on the UI thread, a parsed reply to an OTP send, with three outcomes decided by
 * response.isSuccess() and host.flag. A successful send with flag false opens fragment 2, a failed
 * send reports how long to wait, and a successful send with flag true counts as a resend.
 */
package me.frankly.view.activity;

import android.os.Bundle;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.LoginResponse;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class OtpVerifyTask implements Runnable {

    final LoginCallback host;
    final LoginResponse response;

    OtpVerifyTask(LoginCallback host, LoginResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public void run() {
        if (host.activity.isFinishing()) return;
        host.activity.showProgress(false, null, false);
        EventProperties properties = new EventProperties();
        // host.phone fills both screen fields of the analytics event.
        properties.screen_type = host.phone;
        properties.screen_name = host.phone;
        // Failure takes the middle branch whatever flag is, and success with flag true falls
        // through to the resend branch.
        if (response.isSuccess() && !host.flag) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", host.countryCode);
            bundle.putString("name", host.password);
            bundle.putInt("viewmode", host.attempt);
            // seconds_left comes from retry_after, while the failure branch reads time_left
            // instead.
            bundle.putInt("seconds_left", response.getRetry_after());
            // While the activity is paused, no fragment is shown now; the bundle is kept in
            // pendingBundle instead.
            if (!host.activity.isPaused())
                host.activity.showFragment(2, bundle, true);
            else host.activity.pendingBundle = bundle;
        } else if (!response.isSuccess()) {
            int timeLeft = response.getTime_left();
            properties.entity_error = "Retry after sometime";
            properties.entity_type = "text";
            Analytics.sendEvent(host.activity, "OTP error", properties);
            FranklyApi.showErrorMessage(host.activity, host.activity.getString(R.string.rery_after, timeLeft));
        } else {
            EventProperties eventProperties = new EventProperties();
            eventProperties.entity_type = "text";
            // The resend event uses a fresh EventProperties without the screen fields. timelapse
            // is set only for a positive startTime, for example 30,500 ms gives "30".
            if (host.startTime > 0L)
                eventProperties.timelapse = "" + (int) ((System.currentTimeMillis() - host.startTime) / 1000);
            Analytics.sendEvent(host.activity, "OTP resent", eventProperties);
            FranklyApi.showError(host.activity, R.string.resend_otp_message);
        }
    }
}
