/*
 * Parses a login reply for LoginActivity and opens the home screen with the reply's new-user flag.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.JsonUtils;

class LoginResponseCallback implements RequestCallback {

    final LoginActivity activity;

    LoginResponseCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {
        // Replies that arrive after the activity starts finishing are dropped.
        if (activity.isFinishing()) return;
        LoginResponse loginResponse = JsonUtils.fromJson((String) response, LoginResponse.class);
        // Unparseable JSON becomes error 1022 through onError, so it is shown the same way as a
        // request failure.
        if (loginResponse == null)
            onError(1022, null);
        else activity.openHome(false, loginResponse.isNew_user());
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.showError(errorCode, errorMessage);
    }
}
