/*
 * Click listener that cancels the dialog first, then calls onPositiveClicked on the given
 * AlertDialogHelper, whichever button was pressed.
 */
package me.frankly.util;

import android.content.DialogInterface;

class SecondDialogClickListener implements DialogInterface.OnClickListener {

    final AlertDialogHelper callback;

    SecondDialogClickListener(AlertDialogHelper callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        callback.onPositiveClicked();
    }
}
