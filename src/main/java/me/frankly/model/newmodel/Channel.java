/*
 * A channel with names, icons and a count of new updates, plus a lastChannel flag that only its
 * setter writes. The id and equality come from UniqueEntity, while channel_id is a separate field
 * that equality does not use.
 */
package me.frankly.model.newmodel;

public class Channel extends UniqueEntity {
    private String channel_id;
    private String name;
    private String display_name;
    private String icon;
    private String icon_image;
    private int new_updates_count;
    private boolean lastChannel;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public int getNew_updates_count() {
        return new_updates_count;
    }

    public void setNew_updates_count(int new_updates_count) {
        this.new_updates_count = new_updates_count;
    }

    public boolean isLastChannel() {
        return lastChannel;
    }

    public void setLastChannel(boolean lastChannel) {
        this.lastChannel = lastChannel;
    }

    /**
     * "" with no new updates, the count up to 99, "99+" above.
     */
    public String getNewUpdateCountText() {
        // Zero and negative counts both give an empty string, so no badge text appears; for
        // example 0 or -3 give "".
        if (new_updates_count <= 0) {
            return "";
        }
        // Counts from 1 to 99 print as they are, so 42 gives "42". Counts of 100 and up are capped
        // at "99+", which keeps the text to at most three characters.
        return new_updates_count > 99 ? "99+" : String.valueOf(new_updates_count);
    }
}
