/*
 * Click listener that cancels the dialog first, then calls onNeutralClicked on the given
 * AlertDialogHelper, whichever button was pressed.
 */
package me.frankly.util;

import android.content.DialogInterface;

class FirstDialogClickListener implements DialogInterface.OnClickListener {

    final AlertDialogHelper callback;

    FirstDialogClickListener(AlertDialogHelper callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        callback.onNeutralClicked();
    }
}
