/*
 * Handles the server's reply to a username change from account settings. On failure it hides the
 * progress indicator and shows the error. On success it closes the edit dialog, updates the cached
 * user held by the owning fragment, persists that user as JSON and sends a local broadcast asking
 * profile lists to refresh.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class AccountSettingsUsernameUpdateCallback implements RequestCallback {
    final DialogInterface dialog;
    final String newUsername;
    final AccountSettingsFragment owner;

    AccountSettingsUsernameUpdateCallback(AccountSettingsFragment owner, DialogInterface dialog, String newUsername) {
        this.owner = owner;
        this.dialog = dialog;
        this.newUsername = newUsername;
    }

    @Override
    public void onEndReached() {
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        owner.activity.dismissProgress();
        FranklyApi.showErrorCode(owner.activity, errorCode, message);
    }

    @Override
    public void onRequestSuccess(Object result) {
        owner.activity.dismissProgress();
        owner.activity.runOnUiThread(new DismissDialogTask(this));
        FranklyApi.showError(owner.activity, R.string.success_username_updated);
        // The name is set before serializing, so the saved JSON, and anything that reloads from
        // preferences on the broadcast below, carries the new username.
        owner.user.setUsername(newUsername);
        AppPreferences.saveCurrentUserJson(JsonUtils.toJson(owner.user));
        Intent intent = new Intent();
        intent.setAction("refresh_my_profile_list");
        LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(intent);
    }
}
