/*
 * Asks the user to confirm a login that matched an existing account, naming that account's
 * username. Confirming is handled by SameAccountConfirmListener and changing the number by
 * SameAccountChangeListener.
 */
package me.frankly.view.activity;

import me.frankly.R;
import me.frankly.model.response.LoginResponse;

class LoginSameAccountRunnable implements Runnable {
    final LoginActivity activity;
    final LoginResponse response;

    LoginSameAccountRunnable(LoginActivity activity, LoginResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        // The dialog is not built once the activity is finishing.
        if (activity.isFinishing())
            return;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.login_using_same_account, response.getUsername()));
        builder.setPositiveButton(activity.getString(R.string.this_is_me), new SameAccountConfirmListener(this));
        builder.setNegativeButton(activity.getString(R.string.change_number), new SameAccountChangeListener(this));
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }
}
