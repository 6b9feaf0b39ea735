/*
 * Closes the activity's progress indicator and the dialog after a password step. If the state says
 * a password is being changed, it moves on to the login progress. Otherwise it relabels the
 * control as change password and swaps the switch-account link for logout.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.R;

class PasswordChangeDoneRunnable implements Runnable {
    final PasswordSetCallback state;

    PasswordChangeDoneRunnable(PasswordSetCallback state) {
        this.state = state;
    }

    @Override
    public void run() {
        this.state.fragment.activity.dismissProgress();
        this.state.dialog.dismiss();
        if (this.state.changing) {
            this.state.fragment.showLoginProgress();
        } else {
            this.state.fragment.passwordText.setText(R.string.change_password);
            this.state.fragment.rootView.findViewById(R.id.txt_switch_account).setVisibility(View.GONE);
            this.state.fragment.rootView.findViewById(R.id.txt_logout).setVisibility(View.VISIBLE);
        }
    }
}
