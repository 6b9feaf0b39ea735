/*
 * Final UI-thread step after a granted Facebook write permission: skipped if the activity is
 * finishing, otherwise it dismisses the progress indicator and reports link success.
 */
package me.frankly.util;

class PermissionDialogDismissRunnable implements Runnable {
    final FacebookWritePermissionListener listener;

    PermissionDialogDismissRunnable(FacebookWritePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.presenter.activity.isFinishing()) {
            listener.presenter.activity.dismissProgress();
            listener.presenter.listener.onLinkSuccess();
        }
    }
}
