/*
 * Adds a tag string to UniqueEntity's id and id-based equality.
 */
package me.frankly.model.newmodel;

public class TagModel extends UniqueEntity {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
