/*
 * Whichever dialog button this is attached to, it dismisses the dialog and then finishes the
 * PreviewActivity.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final PreviewActivity activity;

    ExitDialogListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
