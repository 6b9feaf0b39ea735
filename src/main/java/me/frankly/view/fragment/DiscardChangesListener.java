/*
 * Handles the Discard button of the unsaved-changes dialog: closes the dialog and sends Back to
 * the activity, leaving the edits unsaved.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DiscardChangesListener implements DialogInterface.OnClickListener {
    final EditProfileFragment fragment;

    DiscardChangesListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        fragment.activity.onBackPressed();
    }
}
