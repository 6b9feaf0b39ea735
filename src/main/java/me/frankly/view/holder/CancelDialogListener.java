/*
 * A dialog button handler that only cancels the dialog it was clicked in and does nothing to the
 * answer card.
 */
package me.frankly.view.holder;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final AnswerCardView parent;

    CancelDialogListener(AnswerCardView answerCardView) {
        parent = answerCardView;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
