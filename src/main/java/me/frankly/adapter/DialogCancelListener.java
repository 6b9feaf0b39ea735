package me.frankly.adapter;

import android.content.DialogInterface;

/**
 * Cancels the dialog whichever button was tapped.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
    final PasswordDialogOwner owner;

    DialogCancelListener(PasswordDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
