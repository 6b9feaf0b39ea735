package me.frankly.view.fragment;

import android.content.DialogInterface;

import me.frankly.R;

/**
 * Cancels the prompt first, then opens the set-password screen in change-password mode on the
 * given AccountSettingsFragment.
 */
class PasswordPromptClickListener implements DialogInterface.OnClickListener {

    final AccountSettingsFragment passwordDialog;

    PasswordPromptClickListener(AccountSettingsFragment fragment) {
        this.passwordDialog = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        passwordDialog.showNewPasswordFragment(passwordDialog.getString(R.string.set_password), AccountSettingsFragment.CHANGE_PASSWORD_MODE, true);
    }
}
