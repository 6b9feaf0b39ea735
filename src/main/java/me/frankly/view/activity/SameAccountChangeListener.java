/*
 * Handles the change-number choice in the same-account dialog. It pops the login back stack and
 * clears the phone field when the container holds a SignUpUsernameFragment. It then calls
 * showProgress with false and closes the dialog.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import me.frankly.R;
import me.frankly.view.fragment.SignUpUsernameFragment;

class SameAccountChangeListener implements DialogInterface.OnClickListener {
    final LoginSameAccountRunnable request;

    SameAccountChangeListener(LoginSameAccountRunnable request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.activity.fragmentManager.popBackStack();
        Fragment f = request.activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (f instanceof SignUpUsernameFragment) {
            ((SignUpUsernameFragment) f).clearPhone();
        }
        request.activity.showProgress(false, null,false);
        dialog.dismiss();
    }
}
