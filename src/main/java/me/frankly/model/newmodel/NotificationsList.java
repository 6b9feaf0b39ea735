package me.frankly.model.newmodel;

import java.util.ArrayList;

/**
 * A page of notifications with the next_index and current_time values from the same response. Only
 * offset is a public field with no accessors.
 */
public class NotificationsList {
    /**
     * Read and written directly on the field, not through a getter or setter.
     */
    public int offset;
    private ArrayList<NotificationModel> notifications;
    private int next_index;
    private long current_time;

    public ArrayList<NotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    public int getNext_index() {
        return next_index;
    }

    public void setNext_index(int next_index) {
        this.next_index = next_index;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }
}
