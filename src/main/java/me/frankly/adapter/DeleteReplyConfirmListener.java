/*
 * Positive button of the delete-reply dialog built by VideoViewHolder, carrying the post and
 * adapter position chosen by the long press.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

import me.frankly.model.newmodel.PostObject;

/**
 * Callback listener for deleting reply
 */
class DeleteReplyConfirmListener implements DialogInterface.OnClickListener {

    private final PostObject post;

    private final int position;

    private final VideoViewHolder holder;

    DeleteReplyConfirmListener(VideoViewHolder holder, PostObject post, int position) {
        this.holder = holder;
        this.post = post;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the request starts; deleteReply then checks the network and
        // sends the delete for this post.
        dialog.cancel();
        holder.deleteReply(post, position);
    }
}
