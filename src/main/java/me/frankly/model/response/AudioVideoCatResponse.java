/*
 * Holds one page of category containers from a response, with its count and next_index, as plain
 * fields whose accessors neither check nor derive anything.
 */
package me.frankly.model.response;

import java.util.ArrayList;

public class AudioVideoCatResponse {
    private int count;
    private int next_index;
    private ArrayList<AudioVideoCategoryContainer> stream;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNext_index() {
        return next_index;
    }

    public void setNext_index(int next_index) {
        this.next_index = next_index;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this response; null until
     * setStream is called.
     */
    public ArrayList<AudioVideoCategoryContainer> getStream() {
        return stream;
    }

    public void setStream(ArrayList<AudioVideoCategoryContainer> stream) {
        this.stream = stream;
    }
}
