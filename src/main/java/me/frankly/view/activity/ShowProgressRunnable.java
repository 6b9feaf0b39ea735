package me.frankly.view.activity;

import android.app.ProgressDialog;

/**
 * Shows the activity's single shared progress dialog, creating it first if none exists.
 */
class ShowProgressRunnable implements Runnable {

    final BaseActivity activity;
    final String message;
    final boolean cancelable;

    ShowProgressRunnable(BaseActivity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            // Message and cancelable are applied only when a new dialog is made; a dialog that
            // still exists keeps its earlier settings.
            activity.progressDialog.setMessage(message);
            activity.progressDialog.setCancelable(cancelable);
        }
        // Skipped while the activity is finishing, since showing a dialog on a finishing activity
        // can fail.
        if(!activity.isFinishing())
            activity.progressDialog.show();
    }
}
