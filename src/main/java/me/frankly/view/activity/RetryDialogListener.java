/*
 * Dismisses the dialog and starts SplashActivity with ACTION_SEND. The result comes back to
 * PreviewActivity under request code 10.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;
import android.content.Intent;

class RetryDialogListener implements DialogInterface.OnClickListener {

    final PreviewActivity activity;

    RetryDialogListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        activity.startActivityForResult(intent, 10);
    }
}
