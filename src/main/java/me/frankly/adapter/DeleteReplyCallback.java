/*
 * Receives the result of a reply-delete request started by VideoViewHolder.deleteReply. Only
 * success has an effect: it posts AfterDeleteReplyTask to the activity's UI thread, and that task
 * reads the post and holder kept here.
 */
package me.frankly.adapter;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.PostObject;

/**
 * Callback for request to delete reply
 */
class DeleteReplyCallback implements RequestCallback {

    final PostObject post;

    final VideoViewHolder holder;

    DeleteReplyCallback(VideoViewHolder holder, PostObject post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onStart() {
        // No-op.
    }

    @Override
    public void onSuccess(Object obj) {
        holder.feedAdapter.activity.runOnUiThread(new AfterDeleteReplyTask(this));
    }

    @Override
    public void onError(final int errorCode, final String response) {
        // Deletion of reply failed
    }
}
