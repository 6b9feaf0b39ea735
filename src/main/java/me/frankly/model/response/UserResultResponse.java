/*
 * Holds one page of user results: the users, a count and the index of the next page.
 */
package me.frankly.model.response;

import java.util.ArrayList;

import me.frankly.model.newmodel.UniversalUser;

public class UserResultResponse {

    /**
     * Both default to 0 when never set. count is stored as given and is not derived from the
     * stream's size.
     */
    private int next_index, count;
    private ArrayList<UniversalUser> stream;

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

    public ArrayList<UniversalUser> getStream() {
        return stream;
    }

    public void setStream(ArrayList<UniversalUser> stream) {
        this.stream = stream;
    }
}
