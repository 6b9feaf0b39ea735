/*
 * Handles a login result for LoginActivity. A parsed LoginResponse goes to OtpVerifyTask and any
 * error goes to OtpErrorTask, each run on the UI thread. Both tasks receive this callback, so they
 * can read the stored phone, country code, password, attempt and start time.
 */
package me.frankly.view.activity;

import me.frankly.callback.RequestCallback;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.JsonUtils;

class LoginCallback implements RequestCallback {
    final LoginActivity activity;
    final String phone;
    final boolean flag;
    final String countryCode;
    final String password;
    final int attempt;
    final long startTime;

    LoginCallback(LoginActivity activity, String phone, boolean flag, String countryCode, String password, int attempt, long startTime) {
        this.activity = activity;
        this.phone = phone;
        this.flag = flag;
        this.countryCode = countryCode;
        this.password = password;
        this.attempt = attempt;
        this.startTime = startTime;
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onResponse(Object response) {
        // A response that arrives after the activity has begun finishing is dropped.
        if (activity.isFinishing())
            return;
        LoginResponse resp = JsonUtils.fromJson((String) response, LoginResponse.class);
        if (resp == null) {
            // A body that does not parse into a LoginResponse is sent through onError with code
            // 1022 and a null message, so it takes the same UI path as a request error.
            onError(1022, null);
            return;
        }
        activity.runOnUiThread(new OtpVerifyTask(this, resp));
    }

    @Override
    public void onError(int errorCode, final String errorMessage) {
        if (activity.isFinishing())
            return;
        activity.runOnUiThread(new OtpErrorTask(this, errorCode, errorMessage));
    }
}
