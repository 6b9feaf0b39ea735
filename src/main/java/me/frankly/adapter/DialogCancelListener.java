/*
 * Cancels the dialog when the button this listener is attached to is clicked. The stored
 * QuestionAdapter is not read here.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final QuestionAdapter owner;

    DialogCancelListener(QuestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
