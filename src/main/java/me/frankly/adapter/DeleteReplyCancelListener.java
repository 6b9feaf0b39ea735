/*
 * Negative button of the delete-reply dialog: it only closes the dialog, so no delete request is
 * made.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class DeleteReplyCancelListener implements DialogInterface.OnClickListener {

    private final VideoViewHolder holder;

    DeleteReplyCancelListener(VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
