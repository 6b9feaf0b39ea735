package me.frankly.listener.event.post.update;

/**
 * Hears, through EventDispatcher, that a user was followed or unfollowed.
 */
public interface BoolEventListener {

    void onFollowStateChanged(String userId, boolean isFollowing);
}
