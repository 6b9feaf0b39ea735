/*
 * Click listener that cancels the dialog first, then calls onNegativeClicked on the given
 * AlertDialogHelper, whichever button was pressed.
 */
package me.frankly.util;

import android.content.DialogInterface;

class ThirdDialogClickListener implements DialogInterface.OnClickListener {

    final AlertDialogHelper callback;

    ThirdDialogClickListener(AlertDialogHelper callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        callback.onNegativeClicked();
    }
}
