/*
 * Holds the list of feedback users, each carrying only a profile picture value.
 */
package me.frankly.model.response;

import java.util.ArrayList;

public class FeedBackList {

    private ArrayList<FeedBackUser> users;

    public ArrayList<FeedBackUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<FeedBackUser> users) {
        this.users = users;
    }
}
