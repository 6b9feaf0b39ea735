/*
 * Handles the server reply to FranklyApi.verifyPhoneOtp for OtpVerifyFragment. On success the
 * stored current user is marked phone- and user-confirmed with the fragment's phone number, saved
 * back as JSON, and two analytics events are sent. LoginResponseRunnable then updates the UI,
 * while errors go to OtpVerifyErrorRunnable.
 */
package me.frankly.view.fragment;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class OtpVerifyCallback implements RequestCallback {
    final OtpVerifyFragment fragment;

    OtpVerifyCallback(OtpVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(Object response) {
        LoginResponse loginResponse = JsonUtils.fromJson(
                (String) response, LoginResponse.class);
        // An unparseable body is treated as error 1022, so the progress dialog still closes and an
        // error is shown.
        if (loginResponse == null) {
            onError(1022, null);
            return;
        }
        if(loginResponse.isSuccess()){
            // The saved user is updated before the UI runnable is posted, so it is already stored
            // when the activity finishes.
            UniversalUser currentUser = AppPreferences.getCurrentUser();
            FranklyApi.onPhoneVerified();
            currentUser.setPhone_confirmed(true);
            currentUser.setUser_confirmed(true);
            currentUser.setPhone_num(fragment.phone);
            AppPreferences.saveCurrentUserJson(JsonUtils.toJson(currentUser));
            Analytics.sendEvent(fragment.activity, "OTP added",fragment.eventProperties);
            Analytics.sendEvent(fragment.activity, "Signed up",fragment.eventProperties);
        }
        fragment.activity.runOnUiThread(new LoginResponseRunnable(this, loginResponse));
    }

    @Override
    public void onError(int errCode, String message) {
        // Once the fragment is detached, no UI update is posted.
        if (fragment.isAdded())
            fragment.activity.runOnUiThread(new OtpVerifyErrorRunnable(this,
                    errCode, message));
    }
}
