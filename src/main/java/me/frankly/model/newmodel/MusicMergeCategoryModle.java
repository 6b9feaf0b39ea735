/*
 * Holds a category's display data (color, banner and icon images, names and a social handle) plus
 * location and ranking values, each through a plain getter and setter. Every field is
 * package-private and stays null, or 0 for right_margin, until set.
 */
package me.frankly.model.newmodel;

public class MusicMergeCategoryModle {

    String color;
    /**
     * The only numeric field; unlike the others it is an int.
     */
    int right_margin;
    String banner_image;
    String display_name;
    String icon_image;
    String id;
    /**
     * Coordinates, radius, score and show_on_top are all kept as Strings, so any numeric or
     * boolean use needs parsing by the caller, and nothing here checks their format.
     */
    String lat;
    String lon;
    String name;
    String relevant_radius;
    String score;
    String show_on_top;
    String twitter_handle;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getRight_margin() {
        return right_margin;
    }

    public void setRight_margin(int right_margin) {
        this.right_margin = right_margin;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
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

    /**
     * id is a plain field of this class, not inherited from UniqueEntity.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelevant_radius() {
        return relevant_radius;
    }

    public void setRelevant_radius(String relevant_radius) {
        this.relevant_radius = relevant_radius;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getShow_on_top() {
        return show_on_top;
    }

    public void setShow_on_top(String show_on_top) {
        this.show_on_top = show_on_top;
    }

    public String getTwitter_handle() {
        return twitter_handle;
    }

    public void setTwitter_handle(String twitter_handle) {
        this.twitter_handle = twitter_handle;
    }
}
