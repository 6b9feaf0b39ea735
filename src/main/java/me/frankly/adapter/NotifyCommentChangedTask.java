/*
 * Runs on the UI thread after a successful edit and redraws the row at the callback's saved
 * position.
 */
package me.frankly.adapter;

class NotifyCommentChangedTask implements Runnable {

    final UpdateCommentCallback callback;

    NotifyCommentChangedTask(UpdateCommentCallback updateCallback){
        callback = updateCallback;
    }

    @Override
    public void run() {
        // refresh the edited row
        callback.adapter.notifyItemChanged(callback.position);
    }
}
