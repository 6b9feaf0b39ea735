/*
 * Forwards the outcome of a report request for the video fragment's post to the UI thread, where a
 * success or error runnable dismisses progress and shows a toast.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;

class ReportCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    ReportCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(Object obj) {
        this.fragment.activity.runOnUiThread(new ReportSuccessRunnable(this));
    }

    @Override
    public void onError(int i, String str) {
        this.fragment.activity.runOnUiThread(new ReportErrorRunnable(this));
    }

}
