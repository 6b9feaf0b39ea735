/*
 * Dialog button handler that only cancels the dialog it belongs to and leaves the video answer
 * fragment's state unchanged.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final VideoAnswerFragment fragment;

    DismissDialogListener(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
