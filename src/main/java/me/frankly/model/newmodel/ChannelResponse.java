/*
 * Holds a stream of SearchContainer items with a count and a next index; getters return the values
 * as set, and count is never derived from the list here.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class ChannelResponse {
    private int next_index;

    private ArrayList<SearchContainer> stream;

    private int count;

    public int getCount() {
        return this.count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public int getNext_index() {
        return this.next_index;
    }

    public void setNext_index(final int next_index) {
        this.next_index = next_index;
    }

    public ArrayList<SearchContainer> getStream() {
        return stream;
    }

    public void setStream(final ArrayList<SearchContainer> stream) {
        this.stream = stream;
    }
}
