package me.frankly.model.newmodel;

import java.util.ArrayList;

/**
 * A page of comments held together with an int next_index; both are plain fields set through their
 * setters.
 */
public class CommentsList {
    private ArrayList<CommentObject> comments;
    private int next_index;

    public ArrayList<CommentObject> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentObject> comments) {
        this.comments = comments;
    }

    public int getNext_index() {
        return next_index;
    }

    public void setNext_index(int next_index) {
        this.next_index = next_index;
    }
}
