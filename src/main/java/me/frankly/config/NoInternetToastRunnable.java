/*
 * Shows the no-internet error for an activity, skipping it when the activity is finishing.
 */
package me.frankly.config;

import android.app.Activity;

import me.frankly.R;

final class NoInternetToastRunnable implements Runnable {
    final Activity activity;

    NoInternetToastRunnable(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing())
            return;

        FranklyApi.showError(activity, R.string.no_internet_body);
    }
}
