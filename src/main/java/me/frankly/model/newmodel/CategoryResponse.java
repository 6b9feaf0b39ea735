/*
 * One page of SearchContainer list items plus the next index, both exposed through plain accessors
 * with no checks.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class CategoryResponse {

    /**
     * Defaults to 0 until set.
     */
    private int next_index;

    private ArrayList<SearchContainer> list_items;

    public int getNext_index() {
        return this.next_index;
    }

    public void setNext_index(final int next_index) {
        this.next_index = next_index;
    }

    public ArrayList<SearchContainer> getList_items() {
        return list_items;
    }

    public void setList_items(final ArrayList<SearchContainer> list_items) {
        this.list_items = list_items;
    }
}
