/*
 * Dismisses the activity's progress dialog if one exists and clears the field.
 */
package me.frankly.view.activity;

class DismissProgressRunnable implements Runnable {

    final BaseActivity activity;

    DismissProgressRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the field makes the next ShowProgressRunnable build a fresh dialog with its
            // own message and cancelable flag.
            activity.progressDialog = null;
        }
    }
}
