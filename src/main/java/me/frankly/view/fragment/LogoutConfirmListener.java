/*
 * Dialog button handler that closes the dialog and then calls showLoginProgress on the
 * AccountSettingsFragment it was built with.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingsFragment host;
    LogoutConfirmListener(AccountSettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        host.showLoginProgress();
    }
}
