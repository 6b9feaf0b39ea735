/*
 * When a dialog is dismissed, also closes the fragment's activeDialog if it is still showing and
 * clears the reference; an activeDialog that is not showing is kept.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class VideoDismissListener implements DialogInterface.OnDismissListener {
    final RecordFragment owner;

    VideoDismissListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.activeDialog != null && owner.activeDialog.isShowing()) {
            owner.activeDialog.dismiss();
            owner.activeDialog = null;
        }
    }
}
