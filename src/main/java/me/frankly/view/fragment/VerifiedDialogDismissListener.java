/*
 * Positive-button handler for the "you just verified" alert from SignupDialog.onActivityResult
 * that only closes that alert.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class VerifiedDialogDismissListener implements DialogInterface.OnClickListener {
    final SignupDialog dialog;

    VerifiedDialogDismissListener(SignupDialog signupDialog) {
        dialog = signupDialog;
    }

    @Override
    public void onClick(DialogInterface alertDialog, int which) {
        alertDialog.dismiss();
    }
}
