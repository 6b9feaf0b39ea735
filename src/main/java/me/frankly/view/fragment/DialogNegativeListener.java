/*
 * Negative button listener that ends recording through finishRecording(false, null) without
 * dismissing the dialog explicitly.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {
    final RecordFragment owner;

    DialogNegativeListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        owner.finishRecording(false, null);
    }
}
