package me.frankly.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.frankly.listener.event.post.update.BoolEventListener;
import me.frankly.listener.event.post.update.StringEventListener;

/**
 * Passes follow changes (BoolEventListener) and comment-count changes (StringEventListener) to the
 * listeners registered for a post.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    private final HashMap<String, ArrayList<Object>> listeners = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(Object listener, String postId) {
        ArrayList<Object> postListeners = listeners.get(postId);
        if (postListeners == null) {
            postListeners = new ArrayList<>();
            listeners.put(postId, postListeners);
        }
        if (!postListeners.contains(listener)) {
            postListeners.add(listener);
        }
    }

    public synchronized void removeListener(Object listener, String postId) {
        ArrayList<Object> postListeners = listeners.get(postId);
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
        for (Map.Entry<String, ArrayList<Object>> entry : listeners.entrySet()) {
            for (Object listener : new ArrayList<>(entry.getValue())) {
                if (listener instanceof BoolEventListener)
                    ((BoolEventListener) listener).onFollowStateChanged(userId, isFollowing);
            }
        }
    }

    public synchronized void updateCommentCount(String postId, String commentId, int commentCount) {
        ArrayList<Object> postListeners = listeners.get(postId);
        if (postListeners != null) {
            for (Object listener : new ArrayList<>(postListeners)) {
                if (listener instanceof StringEventListener)
                    ((StringEventListener) listener).onCommentCountChanged(postId, commentId, commentCount);
            }
        }
    }
}
