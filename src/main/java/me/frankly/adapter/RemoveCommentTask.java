/*
 * Removes the deleted comment's row on the UI thread, using the position kept by
 * DeleteCommentCallback.
 */
package me.frankly.adapter;

class RemoveCommentTask implements Runnable {
    final DeleteCommentCallback callback;

    RemoveCommentTask(DeleteCommentCallback deleteCallback){
        callback = deleteCallback;
    }

    @Override
    public void run() {
        callback.adapter.removeComment(callback.position);
    }
}
