package me.frankly.listener.event.post.update;

/**
 * Hears, through EventDispatcher, of changes to the post it registered for: the follow state of
 * a user and the comment count of the post.
 */
public interface BoolEventListener {

    void onFollowStateChanged(String userId, boolean isFollowing);

    void onCommentCountChanged(String postId, String commentId, int commentCount);
}
