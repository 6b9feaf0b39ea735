/*
 * Negative button of the favourite-contact confirm dialog: it only closes the dialog, so no share
 * or invite is sent.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class InviteCancelListener implements DialogInterface.OnClickListener {

    private final ActionCardViewHolder holder;

    InviteCancelListener(ActionCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
