/*
 * Key listener for the record screen's progress dialog: Back closes the dialog, restores
 * recordMode from recordingSource and runs the fragment's back handling.
 */
package me.frankly.view.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final RecordFragment owner;
    final ProgressDialog progressDialog;

    ProgressKeyListener(RecordFragment owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            progressDialog.dismiss();
            owner.recordMode = owner.recordingSource;
            owner.handleBackPress();
        }
        // Returns true for every key, so the dialog never handles any key itself.
        return true;
    }
}
