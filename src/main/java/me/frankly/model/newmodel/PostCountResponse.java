/*
 * Wraps a list of PostCountModel counts; the setter keeps the caller's list, not a copy.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class PostCountResponse {
    ArrayList<PostCountModel> counts;

    public ArrayList<PostCountModel> getCounts() {
        return counts;
    }

    public void setCounts(ArrayList<PostCountModel> counts) {
        this.counts = counts;
    }
}
