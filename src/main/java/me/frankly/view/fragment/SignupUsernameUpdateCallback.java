/*
 * Handles the reply to SignupDialog.saveUsername. On success it records the new username as
 * confirmed on the dialog's user, saves that user to preferences and posts
 * UsernameSuccessRunnable; on error it posts UsernameErrorRunnable with the code.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class SignupUsernameUpdateCallback implements RequestCallback {
    final SignupDialog dialog;
    final String username;

    SignupUsernameUpdateCallback(SignupDialog signupDialog, String str) {
        dialog = signupDialog;
        username = str;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String message) {
        dialog.activity.runOnUiThread(new UsernameErrorRunnable(this, errorCode));
    }

    @Override
    public void onSuccess(Object json) {
        // Performing on response callback
        dialog.user.setUsername(username);
        dialog.user.setUsername_confirmed(true);
        // Saved before the UI step, so the stored user already has the new name when the listener
        // runs.
        AppPreferences.saveCurrentUserJson(JsonUtils.toJson(dialog.user));
        dialog.activity.runOnUiThread(new UsernameSuccessRunnable(this));
    }
}
