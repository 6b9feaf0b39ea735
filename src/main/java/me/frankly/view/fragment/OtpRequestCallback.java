/*
 * Handles the server reply to SignupDialog.requestOtp. It parses the reply as a LoginResponse and
 * posts OtpResponseRunnable or OtpErrorRunnable to the UI thread. It keeps the phone digits
 * without the 91 prefix for the next screen.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;
import me.frankly.model.response.LoginResponse;
import me.frankly.util.JsonUtils;

class OtpRequestCallback implements RequestCallback {
    final SignupDialog dialog;
    /**
     * Trimmed digits as typed; the prefix is added again when LoginActivity is opened.
     */
    final String phone;

    OtpRequestCallback(SignupDialog signupDialog, String str) {
        dialog = signupDialog;
        phone = str;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(final Object json) {
        LoginResponse response = JsonUtils.fromJson((String) json, LoginResponse.class);
        if (response == null) {
            // A body that fails to parse becomes error 1022 and takes the normal error path.
            onError(1022, null);
            return;
        }
        // Nothing is posted once the dialog is detached or its activity is finishing.
        if ((!dialog.isAdded()) || dialog.activity.isFinishing())
            return;
        dialog.activity.runOnUiThread(new OtpResponseRunnable(this, response));
    }

    @Override
    public void onError(final int errorCode, final String message) {
        if ((!dialog.isAdded()) || dialog.activity.isFinishing())
            return;
        dialog.activity.runOnUiThread(new OtpErrorRunnable(this, errorCode, message));
    }
}
