/*
 * Finishes a comment edit: the adapter's progress bar is shown at the start and hidden on either
 * outcome. On success, the new body is written at the saved position and that row is redrawn on
 * the UI thread. On failure, showErrorMessage parses the message with a fallback text.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;

class UpdateCommentCallback implements RequestCallback {

    final CommentAdapter adapter;
    final int position;
    final String newBody;

    UpdateCommentCallback(CommentAdapter adapter, int position, String newBody){
        this.adapter = adapter;
        this.position = position;
        this.newBody = newBody;
    }

    @Override
    public void onStart() {
        adapter.showProgress();
    }

    @Override
    public void onFailure(int code, String msg) {
        adapter.showErrorMessage(msg,
                "Failed to change your Comment.");
    }

    @Override
    public void onSuccess(Object object) {
        adapter.hideProgress();
        // The local list is written only after the server accepts, so a failed edit leaves the row
        // unchanged.
        adapter.comments.get(position).setBody(newBody);
        adapter.activity.runOnUiThread(new NotifyCommentChangedTask(this));
        FranklyApi.showErrorMessage(adapter.activity,
                "Your Comment has been changed successfully!");
    }

}
