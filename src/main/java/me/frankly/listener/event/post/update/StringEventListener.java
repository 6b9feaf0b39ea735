package me.frankly.listener.event.post.update;

/**
 * Hears, through EventDispatcher, that the comment count of the post it registered for changed,
 * with the id of the comment added ("" for a deletion).
 */
public interface StringEventListener {

    void onCommentCountChanged(String postId, String commentId, int commentCount);
}
