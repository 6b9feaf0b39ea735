/*
 * Holds a header row: the header, other text and clickable text with a deleted flag as public
 * fields, and the clickable URL, colour and icon URL behind private accessors.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;

public class HeaderModel extends UniqueEntity {
    public String header;
    public String other_text;
    public String clickable_text;
    /**
     * False until set, as for any boolean field.
     */
    public boolean deleted;
    private String clickable_url;
    private String color;
    private String icon_url;

    public String getClickable_url() {
        return clickable_url;
    }

    public void setClickable_url(String clickable_url) {
        this.clickable_url = clickable_url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
