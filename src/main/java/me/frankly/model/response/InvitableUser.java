/*
 * Holds a user who can be invited: names, picture, title, type, current and maximum invite counts,
 * a text for Twitter and whether an invite was sent. The accessors pass values through unchanged;
 * getDisplayName is the one value worked out from others.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;

public class InvitableUser extends UniqueEntity {
    private String first_name;
    private String full_name;
    private String profile_picture;
    private String user_title;
    private int user_type;
    /**
     * Both invite counts are stored as given; nothing here keeps the current one at or below the
     * maximum.
     */
    private int cur_invite_count;
    private int max_invite_count;
    private String twitter_text;
    /**
     * False until setHas_invited(true), so a new object reads as not yet invited.
     */
    private boolean has_invited;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getCur_invite_count() {
        return cur_invite_count;
    }

    public void setCur_invite_count(int cur_invite_count) {
        this.cur_invite_count = cur_invite_count;
    }

    public int getMax_invite_count() {
        return max_invite_count;
    }

    public void setMax_invite_count(int max_invite_count) {
        this.max_invite_count = max_invite_count;
    }

    public String getTwitter_text() {
        return twitter_text;
    }

    public void setTwitter_text(String twitter_text) {
        this.twitter_text = twitter_text;
    }

    public boolean isHas_invited() {
        return has_invited;
    }

    public void setHas_invited(boolean has_invited) {
        this.has_invited = has_invited;
    }

    /**
     * The full name, or the first name when there is no full name.
     */
    public String getDisplayName() {
        // A full name of only spaces counts as missing: " Jo " is returned as it is, untrimmed,
        // while "   " falls back to first_name, which may itself be null.
        return full_name != null && full_name.trim().length() > 0 ? full_name : first_name;
    }
}
