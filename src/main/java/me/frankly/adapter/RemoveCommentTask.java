package me.frankly.adapter;

/**
 * Removes the row at the position captured when the delete was requested.
 */
class RemoveCommentTask implements Runnable {
    final DeleteCommentCallback callback;

    RemoveCommentTask(DeleteCommentCallback callback1){
        callback = callback1;
    }

    @Override
    public void run() {
        callback.adapter.removeComment(callback.position);
    }
}
