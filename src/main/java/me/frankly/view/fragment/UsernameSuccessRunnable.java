/*
 * Runs on the UI thread after a username is saved: closes the progress indicator, tells the
 * listener and broadcasts "refresh_my_profile_list". Mode 2 then moves on to phone verification in
 * the same dialog; every other mode closes it.
 */
package me.frankly.view.fragment;

import android.content.Intent;

class UsernameSuccessRunnable implements Runnable {
    final SignupUsernameUpdateCallback callback;

    UsernameSuccessRunnable(SignupUsernameUpdateCallback updateCallback) {
        callback = updateCallback;
    }

    @Override
    public void run() {
        callback.dialog.activity.dismissProgress();
        if (callback.dialog.listener != null)
            callback.dialog.listener.onUsernameSaved();
        Intent intent = new Intent();
        intent.setAction("refresh_my_profile_list");
        // A local broadcast, so only receivers registered in this app process get it.
        android.support.v4.content.LocalBroadcastManager.getInstance(callback.dialog.activity).sendBroadcast(intent);
        if (callback.dialog.viewMode == 2) {
            // Follow Phone verification flow
            callback.dialog.showPhoneVerification();
            // Cleared so that onResume's colour check, which also reads this field, does not light
            // the button for the old name.
            callback.dialog.usernameField.setText("");
        } else
            callback.dialog.dismiss();
    }
}
