package me.frankly.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.frankly.listener.event.post.update.BoolEventListener;

/**
 * Passes follow and comment-count changes to the listeners registered for a post.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    private final HashMap<String, ArrayList<BoolEventListener>> listeners = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(BoolEventListener listener, String postId) {
        ArrayList<BoolEventListener> postListeners = listeners.get(postId);
        if (postListeners == null) {
            postListeners = new ArrayList<>();
            listeners.put(postId, postListeners);
        }
        if (!postListeners.contains(listener)) {
            postListeners.add(listener);
        }
    }

    public synchronized void removeListener(BoolEventListener listener, String postId) {
        ArrayList<BoolEventListener> postListeners = listeners.get(postId);
        if (postListeners != null) {
            postListeners.remove(listener);
            if (postListeners.isEmpty()) {
                listeners.remove(postId);
            }
        }
    }

    /**
     * A follow change concerns every registered post; each listener checks the user itself.
     */
    public synchronized void notifyFollowChanged(String userId, boolean isFollowing) {
        for (Map.Entry<String, ArrayList<BoolEventListener>> entry : listeners.entrySet()) {
            for (BoolEventListener listener : new ArrayList<>(entry.getValue())) {
                listener.onFollowStateChanged(userId, isFollowing);
            }
        }
    }

    public synchronized void updateCommentCount(String postId, String commentId, int commentCount) {
        ArrayList<BoolEventListener> postListeners = listeners.get(postId);
        if (postListeners != null) {
            for (BoolEventListener listener : new ArrayList<>(postListeners)) {
                listener.onCommentCountChanged(postId, commentId, commentCount);
            }
        }
    }
}
