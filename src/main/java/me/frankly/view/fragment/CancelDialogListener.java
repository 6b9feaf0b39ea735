/*
 * Dialog button listener for the account settings screen that cancels whichever dialog it is
 * attached to, whatever button was pressed.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final AccountSettingsFragment fragment;

    CancelDialogListener(AccountSettingsFragment accountSettingsFragment) {
        this.fragment = accountSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
