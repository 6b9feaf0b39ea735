/*
 * Handles the reply to a username update. On success it writes the new username into the
 * fragment's user, saves that user as JSON in preferences and broadcasts a profile-list refresh.
 * It then either dismisses progress or starts the bio request when the bio was also edited. Errors
 * dismiss progress and show the error code; all UI work is skipped once the fragment is detached.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class UsernameUpdateCallback implements RequestCallback {
    final EditProfileFragment fragment;
    final String newUsername;

    UsernameUpdateCallback(EditProfileFragment fragment, String newUsername) {
        this.fragment = fragment;
        this.newUsername = newUsername;
    }

    @Override
    public void onHideLoading() {
        fragment.activity.showProgress();
    }

    @Override
    public void onError(int errorCode, String error) {
        if (fragment.isAdded()) {
            fragment.activity.dismissProgress();
            FranklyApi.showErrorCode(fragment.activity, errorCode, error);
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (fragment.isAdded()) {
            FranklyApi.showError(fragment.activity, R.string.success_username_updated);
            // The reply body is not parsed; the locally typed username is recorded instead.
            fragment.user.setUsername(newUsername);
            AppPreferences.saveCurrentUserJson(JsonUtils.toJson(fragment.user));
            Intent username = new Intent();
            username.setAction("refresh_my_profile_list");
            LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(username);
            // The bio is saved in a second request only if it was changed too
            if (fragment.user.getBio().equals(fragment.bioEdit.getText().toString().trim()))
                fragment.activity.dismissProgress();
            else
                fragment.saveBio();
        }
    }

}
