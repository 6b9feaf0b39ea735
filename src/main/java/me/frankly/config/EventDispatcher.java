package me.frankly.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.frankly.listener.event.post.update.BoolEventListener;
import me.frankly.listener.event.post.update.StringEventListener;

/**
 * Tells the screens that show a post about changes made elsewhere: a new comment count for that
 * post, or a new follow state of a user. Listeners register under the id of the post they show.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    private final HashMap<String, List<Object>> listeners = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(Object listener, String postId) {
        List<Object> list = listeners.get(postId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(postId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(Object listener, String postId) {
        List<Object> list = listeners.get(postId);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(postId);
            }
        }
    }

    /**
     * Passes the post's new comment count to the listeners of that post.
     */
    public void updateCommentCount(String postId, String commentId, int commentCount) {
        List<Object> targets;
        synchronized (this) {
            List<Object> list = listeners.get(postId);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (Object listener : targets) {
            if (listener instanceof StringEventListener) {
                ((StringEventListener) listener).onCommentCountChanged(postId, commentId, commentCount);
            }
        }
    }

    /**
     * Passes a user's new follow state to every listener; each keeps what concerns its post.
     */
    public void notifyFollowChanged(String userId, boolean isFollowing) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Object> list : listeners.values()) {
                for (Object listener : list) {
                    if (!targets.contains(listener)) {
                        targets.add(listener);
                    }
                }
            }
        }
        for (Object listener : targets) {
            if (listener instanceof BoolEventListener) {
                ((BoolEventListener) listener).onFollowStateChanged(userId, isFollowing);
            }
        }
    }
}
