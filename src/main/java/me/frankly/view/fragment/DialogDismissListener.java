/*
 * Button listener that only calls finishRecording(false, null) on the owning fragment and does not
 * dismiss the dialog itself.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final RecordFragment owner;

    DialogDismissListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        owner.finishRecording(false, null);
    }
}
