/*
 * Holds one page of track containers from a list or search response, with the query it answered,
 * its count and next_index, as plain fields.
 */
package me.frankly.model.response;

import java.util.ArrayList;

public class AudioVideoListResponse {
    private ArrayList<AudioVideoContainer> stream;
    private int next_index;
    private int count;
    private String query;

    /**
     * Returns the stored list itself, not a copy, so edits through it change this response; null
     * until set.
     */
    public ArrayList<AudioVideoContainer> getStream() {
        return stream;
    }

    public void setStream(ArrayList<AudioVideoContainer> stream) {
        this.stream = stream;
    }

    public int getNext_index() {
        return next_index;
    }

    public void setNext_index(int next_index) {
        this.next_index = next_index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
