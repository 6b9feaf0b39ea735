/*
 * Runs on the UI thread after a failed username update: closes the progress indicator and shows an
 * error in the dialog.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.R;

class UsernameErrorRunnable implements Runnable {
    final SignupUsernameUpdateCallback callback;
    final int errorCode;

    UsernameErrorRunnable(SignupUsernameUpdateCallback updateCallback, int i) {
        callback = updateCallback;
        errorCode = i;
    }

    @Override
    public void run() {
        callback.dialog.activity.dismissProgress();
        callback.dialog.errorView.setVisibility(View.VISIBLE);
        // Status 409 (HTTP Conflict) shows username_not_available; any other code shows the
        // generic error_common.
        if (errorCode == 409)
            callback.dialog.errorView.setText(callback.dialog.getString(R.string.username_not_available));
        else
            callback.dialog.errorView.setText(callback.dialog.getString(R.string.error_common));
    }
}
