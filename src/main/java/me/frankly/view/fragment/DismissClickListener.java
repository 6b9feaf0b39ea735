/*
 * Positive-button handler for the "why phone" help alert in SignupDialog that only closes that
 * alert.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SignupDialog dialog;

    DismissClickListener(SignupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface alertDialog, int which) {
        // Dismisses the alert passed in, not the SignupDialog.
        alertDialog.dismiss();
    }
}
