package me.frankly.view.fragment;

import android.view.View;
import android.widget.EditText;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;

class PasswordSubmitListener implements View.OnClickListener {
    final PasswordDialogOwner owner;
    final EditText input;
    final int mode;
    final android.support.v7.app.AlertDialog dialog;
    final boolean verifyPending;

    PasswordSubmitListener(PasswordDialogOwner owner, EditText input, int mode, android.support.v7.app.AlertDialog dialog, boolean verifyPending) {
        this.owner = owner;
        this.input = input;
        this.mode = mode;
        this.dialog = dialog;
        this.verifyPending = verifyPending;
    }

    @Override
    public void onClick(View view) {
        // Input is trimmed before any check, so surrounding spaces never count toward the length.
        String password = this.input.getText().toString().trim();
        // Username mode only needs AppHelper validation. Every other mode requires at least 6
        // characters, and the same 6 appears in the error text.
        if (this.mode == PasswordDialogOwner.CHANGE_USERNAME_MODE) {
            if (AppHelper.validateUsername(this.owner.activity, password, null)) {
                AppHelper.hideKeyboard(this.input, this.owner.activity);
                PasswordDialogOwner.access$1000(this.owner, password, this.dialog);
            }
        } else if (password.length() < 6) {
            FranklyApi.showErrorMessage(this.owner.activity, this.owner.getString(R.string.error_password_short, new Object[]{Integer.valueOf(6)}));
        } else {
            AppHelper.hideKeyboard(this.input, this.owner.activity);
            PasswordDialogOwner.access$1100(this.owner, password, this.verifyPending, this.dialog);
        }
    }
}
