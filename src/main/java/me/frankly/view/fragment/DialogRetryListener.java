/*
 * Retry button listener that asks the owning fragment to run loadAnswerMode again, ignoring the
 * dialog and button passed in.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DialogRetryListener implements DialogInterface.OnClickListener {
    final RecordFragment owner;

    DialogRetryListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        owner.loadAnswerMode();
    }
}
