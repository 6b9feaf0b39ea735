/*
 * Receives the result of sending the GCM token to the server and reports back to the owning
 * GcmDetailsUpdateService. On error it logs, calls setRefreshAlarm(false) and records the failure
 * through trackTokenStatus. On success it stores whether the response body counted as a success.
 * Both paths clear the service's tokenUpdating flag.
 */
package me.frankly.servicereceiver;

import android.util.Log;

import me.frankly.callback.RequestCallback;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;

class GcmTokenUpdateCallback implements RequestCallback {
    final GcmDetailsUpdateService service;

    GcmTokenUpdateCallback(GcmDetailsUpdateService service) {
        this.service = service;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestError(int responseCode, String responseMessage) {
        Log.e(GcmDetailsUpdateService.TAG, "updateGcmToServer:onRequestError: " + responseMessage);
        service.setRefreshAlarm(false);
        service.trackTokenStatus(service, "Token update API failed.", responseCode + " " + responseMessage);
        service.tokenUpdating = false;
    }

    @Override
    public void onRequestSuccess(Object result) {
        AppPreferences.setGcmDetailsSent(AppHelper.isSuccessResponse((String) result));
        service.tokenUpdating = false;
    }

}
