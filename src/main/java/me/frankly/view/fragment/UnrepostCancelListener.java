/*
 * Handles the keep button of the repost removal dialog. It only cancels the dialog and leaves the
 * repost as it is.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class UnrepostCancelListener implements DialogInterface.OnClickListener {

    private final VideoAnswerFragment fragment;

    UnrepostCancelListener(VideoAnswerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
