/*
 * Dialog button listener whose click does nothing; the stored settings fragment is never read
 * here.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final AccountSettingsFragment host;

    NoOpDialogListener(AccountSettingsFragment host){
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
