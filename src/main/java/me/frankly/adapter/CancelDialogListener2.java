package me.frankly.adapter;

import android.content.DialogInterface;

/**
 * Cancel only closes the dialog; the list and request state are left unchanged.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener{
    final CelebQuestionViewHolder holder;
    CancelDialogListener2(CelebQuestionViewHolder holder){
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
