/*
 * Reacts on the UI thread to the parsed OTP response. Success opens LoginActivity for OTP entry,
 * whose result returns to SignupDialog.onActivityResult under request code 12; failure records an
 * "OTP error" event and shows a retry-after message.
 */
package me.frankly.view.fragment;

import android.content.Intent;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.Analytics;
import me.frankly.view.activity.LoginActivity;

class OtpResponseRunnable implements Runnable {
    final OtpRequestCallback callback;
    final LoginResponse response;

    OtpResponseRunnable(OtpRequestCallback otpRequestCallback, LoginResponse loginResponse) {
        callback = otpRequestCallback;
        response = loginResponse;
    }

    @Override
    public void run() {
        if (!callback.dialog.isAdded() || callback.dialog.activity.isFinishing())
            return;
        callback.dialog.activity.dismissProgress();
        if (response.isSuccess()) {
            Intent intent = new Intent(callback.dialog.activity, LoginActivity.class);
            // Adds the 91 prefix as requestOtp did for the request, e.g. 9876543210 becomes
            // 919876543210.
            intent.putExtra("phone", "91" + callback.phone);
            intent.putExtra("viewmode", 2);
            intent.putExtra("seconds_left", response.getRetry_after());
            // Started from the dialog rather than the activity, so the result goes to
            // SignupDialog.onActivityResult.
            callback.dialog.startActivityForResult(intent, 12);
        } else {
            // entity_error is set for this one event and cleared after it, because the dialog's
            // other analytics calls share eventProperties.
            callback.dialog.eventProperties.entity_error = "Retry after sometime";
            Analytics.sendEvent(callback.dialog.activity, "OTP error", callback.dialog.eventProperties);
            callback.dialog.eventProperties.entity_error = null;
            // Puts the wait time from getTime_left into the rery_after string.
            FranklyApi.showErrorMessage(callback.dialog.activity, callback.dialog.getString(R.string.rery_after, new Object[]{response.getTime_left()}));
        }
    }
}
