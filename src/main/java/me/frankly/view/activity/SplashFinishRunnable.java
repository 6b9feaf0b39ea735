/*
 * Leaves the splash screen via navigateAway unless the activity is already finishing, so a late
 * post after the user has left does nothing.
 */
package me.frankly.view.activity;

class SplashFinishRunnable implements Runnable {

    final SplashActivity activity;

    SplashFinishRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.navigateAway();
        }
    }

}
