/*
 * Wraps a login request's callback. When the body parses as a LoginResponse, it logs out any
 * existing session, records the new login with its credentials and source, and passes the raw body
 * on. Nothing is delivered once the activity is finishing.
 */
package me.frankly.config;

import android.app.Activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.Credentials;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.JsonUtils;

final class LoginCallback implements RequestCallback {

    final Activity activity;
    final Credentials credentials;
    final String loginSource;
    final RequestCallback callback;

    LoginCallback(Activity activity, Credentials credentials, String loginSource, RequestCallback callback) {
        this.activity = activity;
        this.credentials = credentials;
        this.loginSource = loginSource;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object responseBody) {
        if (activity.isFinishing())
            return;

        final LoginResponse data = JsonUtils.fromJson((String) responseBody, LoginResponse.class);
        if (data == null) {
            // A body that does not parse reaches the wrapped callback as an error.
            onError(1022, null);
        } else {
            // Any existing session is logged out before the new login is recorded.
            if (FranklyApi.hasAccessToken())
                FranklyApi.performLogout(activity, null, false);

            FranklyApi.onLoginSuccess(activity, data, credentials, loginSource);
            callback.onSuccess(responseBody);
        }
    }

    @Override
    public void onError(int errorCode, String errorBody) {
        if (activity.isFinishing())
            return;

        callback.onError(errorCode, errorBody);
    }
}
