/*
 * Dialog button listener that cancels the dialog, which, unlike dismiss, also triggers any cancel
 * listener set on it.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final RecordFragment owner;

    DialogCancelListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
