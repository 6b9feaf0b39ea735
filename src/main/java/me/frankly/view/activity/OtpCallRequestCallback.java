/*
 * Callback for a request that asks for the OTP by call. It parses the reply on the delivering
 * thread and posts LoginResponseTask or OtpCallErrorTask to the UI thread.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.JsonUtils;

class OtpCallRequestCallback implements RequestCallback {

    final LoginActivity activity;
    final String screenName;
    /**
     * A value of 0 or less means no timing, and LoginResponseTask then omits timelapse.
     */
    final long startTime;

    OtpCallRequestCallback(LoginActivity activity, String screenName, long startTime) {
        this.activity = activity;
        this.screenName = screenName;
        this.startTime = startTime;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {
        if (activity.isFinishing()) return;
        LoginResponse loginResponse = JsonUtils.fromJson((String) response, LoginResponse.class);
        // An unparseable reply becomes error 1022.
        if (loginResponse == null)
            onError(1022, null);
        else activity.runOnUiThread(new LoginResponseTask(this, loginResponse));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (!activity.isFinishing())
            activity.runOnUiThread(new OtpCallErrorTask(this, errorCode, errorMessage));
    }
}
