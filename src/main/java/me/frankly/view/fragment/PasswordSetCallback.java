/*
 * Handles the result of a password set or change request for AccountSettingsFragment. On failure
 * it dismisses the progress and shows the error; on success it updates the current user and saves
 * it.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class PasswordSetCallback implements RequestCallback {
    final AccountSettingsFragment fragment;
    final DialogInterface dialog;
    final boolean changing;
    PasswordSetCallback(AccountSettingsFragment fragment, DialogInterface dialog, boolean changing) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.changing = changing;
    }

    @Override public void onStart() {
    }

    @Override public void onError(int errorCode, String message) {
        this.fragment.activity.dismissProgress();
        FranklyApi.showErrorCode(this.fragment.activity, errorCode, message);
    }

    @Override public void onSuccess(Object response) {
        this.fragment.activity.runOnUiThread(new PasswordChangeDoneRunnable(this));
        // This is checked before the flag is set true below, so a user without a password sees the
        // set message and one who had a password sees the change message.
        if (!fragment.user.isPassword_set()) {
            FranklyApi.showError(this.fragment.activity, R.string.password_set_success);
        } else {
            FranklyApi.showError(this.fragment.activity , R.string.password_change_success);
        }
        fragment.user.setPassword_set(true);
        fragment.user.setUser_confirmed(true);
        // Stores the user, with both flags now set, as JSON in AppPreferences.
        AppPreferences.saveCurrentUserJson(JsonUtils.toJson(this.fragment.user));
    }
}
