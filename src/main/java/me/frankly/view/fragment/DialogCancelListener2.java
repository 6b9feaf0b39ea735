package me.frankly.view.fragment;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
    final AccountSettingsFragment host;
    DialogCancelListener2(AccountSettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the host shows its login progress.
        dialog.cancel();
        host.showLoginProgress();
    }
}
