package me.frankly.model.newmodel;

/**
 * A category with names, an icon image, a background colour string, a remote-display flag and a
 * follow flag; its id and id-based equality come from UniqueEntity.
 */
public class CategoryModel extends UniqueEntity {
    /**
     * One flag lies behind two getters and two setters: isFollowing and is_following read it, and
     * setFollowing and setIs_following write it, so both naming pairs always agree.
     */
    private boolean is_following;
    private String name;
    private String display_name;
    private String icon_image;
    /**
     * Kept as a string, with no colour parsing done here.
     */
    private String background_color;
    private boolean show_on_remote;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public boolean isShow_on_remote() {
        return show_on_remote;
    }

    public void setShow_on_remote(boolean show_on_remote) {
        this.show_on_remote = show_on_remote;
    }

    public boolean isFollowing() {
        return is_following;
    }

    public boolean is_following() {
        return is_following;
    }

    public void setFollowing(boolean following) {
        this.is_following = following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }
}
