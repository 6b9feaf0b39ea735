/*
 * Confirm button listener that closes the dialog first and then calls finishRecording(false, null)
 * on the owning fragment.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

    final RecordFragment owner;

    DialogConfirmListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        owner.finishRecording(false, null);
    }

}
