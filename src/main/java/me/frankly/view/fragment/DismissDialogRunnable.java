package me.frankly.view.fragment;

/**
 * Cancels the progress dialog only while the fragment is added and the dialog is showing, so
 * repeated or early calls do nothing.
 */
class DismissDialogRunnable implements Runnable {
    final SurveyFormFragment fragment;

    DismissDialogRunnable(SurveyFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded() && this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.cancel();
        }
    }
}
