/*
 * Finishes a successful comment post on the UI thread. It tracks the event, adds the comment with
 * its server id, clears the input and keyboard, raises the post's comment count and broadcasts it
 * with the comment id. Nothing happens once the activity is finishing or the fragment is detached.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.IdOnlyResponse;
import me.frankly.util.AppHelper;
import me.frankly.config.EventDispatcher;
import me.frankly.view.activity.CommentActivity;

class PostSuccessRunnable implements Runnable {
    final CommentPostCallback callback;
    final IdOnlyResponse response;

    PostSuccessRunnable(CommentPostCallback callback, IdOnlyResponse objectId) {
        response = objectId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Checked again because the activity may have started finishing between the callback and
        // this runnable.
        if (!callback.fragment.activity.isFinishing() && callback.fragment.isAdded()) {
            callback.fragment.activity.trackEvent("Comment added", callback.fragment.eventProperties);
            callback.fragment.setLoading(false);
            callback.fragment.addComment(callback.commentBody, response.getId());
            ((CommentActivity) callback.fragment.activity).showUpcomingFeature();


            callback.fragment.commentInput.setText("");

            AppHelper.hideKeyboard(callback.fragment.commentInput,
                    callback.fragment.activity);
            // Update the comments count
            callback.fragment.post.setComment_count(callback.fragment.post.getComment_count() + 1);
            EventDispatcher.getInstance().updateCommentCount(callback.fragment.post.getId(), response.getId(), callback.fragment.post.getComment_count());
            // Re-attaches the handler that onClick removed before sending.
            callback.fragment.postArrow.setOnClickListener(callback.fragment);
        }
    }
}
