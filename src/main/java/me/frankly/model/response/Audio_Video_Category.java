/*
 * Holds a category's display data: its name, icon image, colour string and new flag, each read and
 * written through a plain accessor with no checks.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;

public class Audio_Video_Category extends UniqueEntity {
    private String display_name;
    private String icon_image;
    private String color;
    /**
     * False until setIs_new(true) is called; the getter for it is is_new().
     */
    private boolean is_new;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
}
