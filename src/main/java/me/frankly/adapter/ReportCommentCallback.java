/*
 * Finishes a comment report. On failure, a UI-thread task dismisses progress and shows a retry
 * toast. On success, progress is dismissed here and a confirmation toast follows on the UI thread.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;

class ReportCommentCallback implements RequestCallback {
    final CommentAdapter adapter;

    int position;

    public ReportCommentCallback(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        adapter.activity.runOnUiThread(new ReportFailedTask(this));
    }

    @Override
    public void onSuccess(Object object) {
        adapter.activity.dismissProgress();
        adapter.activity.runOnUiThread(new ReportSuccessTask(this));
    }

}
