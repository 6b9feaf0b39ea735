/*
 * Clears HomeActivity.backPressedOnce when run; whoever schedules it decides when that happens.
 */
package me.frankly.view.activity;

class HomeResetFlagRunnable implements Runnable {
    final HomeActivity activity;

    HomeResetFlagRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
