package me.frankly.model.newmodel;

/**
 * Pairs a channel id with an int count, as plain fields with getters and setters and no checks.
 */
public class PostCountModel {
    private String channel_id;
    private int count;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
