/*
 * Dialog button handler that cancels the dialog it was clicked in, without acting on the account
 * settings fragment it holds.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class AccountGoBackListener implements DialogInterface.OnClickListener {
    final AccountSettingsFragment owner;

    AccountGoBackListener(AccountSettingsFragment accountSettingsFragment) {
        this.owner = accountSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
