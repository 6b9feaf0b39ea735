/*
 * After a successful report, closes the progress dialog, shows a long confirmation toast and
 * switches the fragment's playback through togglePlayPause.
 */
package me.frankly.view.fragment;

import android.widget.Toast;

class ReportSuccessRunnable implements Runnable {
    final ReportCallback callback;

    ReportSuccessRunnable(ReportCallback reportCallback) {
        this.callback = reportCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.activity.dismissProgress();
        Toast.makeText(this.callback.fragment.activity, "This post has been reported.", 1).show();
        this.callback.fragment.togglePlayPause();
    }
}
