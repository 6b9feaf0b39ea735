/*
 * Negative-button listener for the delete confirmation dialog. It only cancels the dialog, so no
 * request is sent and the list stays unchanged.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class CancelDeleteDialogListener implements DialogInterface.OnClickListener{
    final CelebQuestionViewHolder holder;
    CancelDeleteDialogListener(CelebQuestionViewHolder holder){
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
