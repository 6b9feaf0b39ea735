/*
 * Handles the Save button of the unsaved-changes dialog: closes the dialog and starts the
 * fragment's validate-and-save sequence.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class SaveChangesListener implements DialogInterface.OnClickListener {
    final EditProfileFragment fragment;

    SaveChangesListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        fragment.saveChanges();
    }
}
