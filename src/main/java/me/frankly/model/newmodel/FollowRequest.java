/*
 * Wraps a single list id string, set and read through plain accessors.
 */
package me.frankly.model.newmodel;

public class FollowRequest {

    private String list_id;


    public String getList_id() {
        return list_id;
    }

    public void setList_id(final String list_id) {
        this.list_id = list_id;
    }
}
