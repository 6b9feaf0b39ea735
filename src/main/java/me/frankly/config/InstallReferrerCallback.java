/*
 * Request callback that only logs the outcome under the "install_ref" tag, success included, at
 * error level.
 */
package me.frankly.config;

import android.util.Log;

import me.frankly.listener.RequestCallback;

final class InstallReferrerCallback implements RequestCallback {

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onError(int errorCode, String errorBody) {
        Log.e("install_ref", "failed with error " + errorCode + " " +errorBody);
    }

    @Override
    public void onSuccess(Object responseBody) {
        Log.e("install_ref", "success " + responseBody);
    }
}
