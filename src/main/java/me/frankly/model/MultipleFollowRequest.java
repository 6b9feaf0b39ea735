/*
 * Wraps one list of user id strings; the setter stores the caller's list itself, not a copy.
 */
package me.frankly.model;

import java.util.ArrayList;

public class MultipleFollowRequest {

    private ArrayList<String> user_ids;

    public ArrayList<String> getCelebUserIds() {
        return user_ids;
    }

    public void setCelebUserIds(ArrayList<String> forSend) {
        this.user_ids = forSend;
    }
}
