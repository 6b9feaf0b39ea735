/*
 * Handles the response to one user-data upload step, identified by requestType, for
 * UserDataManagmentService. An error logs and calls setAlarm(service, false). A successful
 * response records requestType as the last sent index. Every call to onRequestSuccess then passes
 * isLastStep(requestType) to setAlarm, and the static running flag is cleared on every outcome.
 */
package me.frankly.servicereceiver;

import android.util.Log;

import me.frankly.callback.RequestCallback;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;

class UserDataResponseCallback implements RequestCallback {
    final UserDataManagmentService service;
    final int requestType;

    UserDataResponseCallback(UserDataManagmentService service, int requestType) {
        this.service = service;
        this.requestType = requestType;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        Log.e(UserDataManagmentService.TAG, "ErrorCode:" + errorCode + ", Message: " + message);
        UserDataManagmentService.setAlarm(service, false);
        UserDataManagmentService.running = false;
    }

    @Override
    public void onRequestSuccess(Object response) {
        if (AppHelper.isSuccessResponse((String) response)) {
            AppPreferences.setUserDataSentIndex(requestType);
        }
        UserDataManagmentService.setAlarm(service, UserDataManagmentService.isLastStep(requestType));
        UserDataManagmentService.running = false;
    }
}
