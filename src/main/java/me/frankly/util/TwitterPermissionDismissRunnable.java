/*
 * Final UI-thread step after a granted Twitter write permission: skipped if the activity is
 * finishing, otherwise it dismisses the progress indicator and reports link success.
 */
package me.frankly.util;

class TwitterPermissionDismissRunnable implements Runnable {
    final TwitterWritePermissionListener listener;

    TwitterPermissionDismissRunnable(TwitterWritePermissionListener listener) {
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
