/*
 * Wraps populateShareTargets in a Runnable so it can be posted to run later.
 */
package me.frankly.view.activity;

class ShareActivityRunnable implements Runnable {

    final ShareActivity activity;

    ShareActivityRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.populateShareTargets();
    }

}
