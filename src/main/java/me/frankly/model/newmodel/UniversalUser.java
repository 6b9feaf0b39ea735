/*
 * Describes a user, extending SimpleUser, with contact details, confirmation flags, social sharing
 * settings, counts, profile text and pictures, profile videos and permitted actions. Almost all
 * state is private and passes through accessors; most setters are final, while the phone,
 * confirmation, password and actions setters can still be overridden. Two kinds of value are
 * derived rather than stored: the deprecated name getters return the inherited username, and
 * getCover_picture picks a thumbnail from the profile_videos map. The three package-private
 * booleans can be read and written directly by classes in the same package.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;
import java.util.HashMap;

import me.frankly.model.user.SimpleUser;
import me.frankly.util.AppHelper;

public class UniversalUser extends SimpleUser {
    private String phone_num;
    private String email;
    private String user_title;
    private boolean username_confirmed;
    private boolean user_confirmed;
    private boolean phone_confirmed;
    private boolean password_set;

    private String twitter_handle;
    private String twitter_invite_text;
    /**
     * Has no access modifier, so code in this package can bypass the getter and setter; the same
     * holds for facebook_write_permission and facebook_write_access_token.
     */
    boolean twitter_write_permission;
    boolean facebook_write_permission;

    private int follower_count;
    private int answer_count;
    private int view_count;
    private boolean is_following;

    private String bio;
    private String first_name;
    private String last_name;
    private String gender;
    private String profile_picture;

    private boolean allow_anonymous_question;

    private String web_link;
    private int user_type;

    private ArrayList<String> actions;

    /**
     * Keyed by strings; getCover_picture reads its "thumb_sq200" and "thumb" entries.
     */
    private HashMap<String, String> profile_videos;
    private boolean profile_video_requested;
    boolean facebook_write_access_token;

    public boolean getTwitter_write_permission() {
        return twitter_write_permission;
    }

    /**
     * Final, like most setters here, so a subclass cannot change how the value is stored.
     */
    public final void setTwitter_write_permission(boolean twitter_write_permission) {
        this.twitter_write_permission = twitter_write_permission;
    }

    public boolean getFacebook_write_permission() {
        return facebook_write_permission;
    }

    public final void setFacebook_write_permission(boolean facebook_write_permission) {
        this.facebook_write_permission = facebook_write_permission;
    }

    public String getTwitter_invite_text() {
        return twitter_invite_text;
    }

    public final void setTwitter_invite_text(String twitter_invite_text) {
        this.twitter_invite_text = twitter_invite_text;
    }

    public String getTwitter_handle() {
        return twitter_handle;
    }

    public final void setTwitter_handle(String twitter_handle) {
        this.twitter_handle = twitter_handle;
    }

    public int getUser_type() {
        return user_type;
    }

    public final void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public boolean getFacebook_write_access_token() {
        return facebook_write_access_token;
    }

    public final void setFacebook_write_access_token(boolean facebook_write_access_token) {
        this.facebook_write_access_token = facebook_write_access_token;
    }

    public boolean isProfile_video_requested() {
        return profile_video_requested;
    }

    public final void setProfile_video_requested(boolean profile_video_requested) {
        this.profile_video_requested = profile_video_requested;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made through it are seen by
     * getCover_picture.
     */
    public HashMap<String, String> getProfile_videos() {
        return profile_videos;
    }

    public final void setProfile_videos(HashMap<String, String> profile_videos) {
        this.profile_videos = profile_videos;
    }

    public String getUser_title() {
        return user_title;
    }

    public final void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public int getView_count() {
        return view_count;
    }

    public final void setView_count(int view_count) {
        this.view_count = view_count;
    }

    /**
     * Returns the username inherited from SimpleUser; this class has no full-name field.
     */
    @Deprecated
    public String getFull_name() {
        return getUsername();
    }

    public boolean is_following() {
        return is_following;
    }

    public final void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public int getAnswer_count() {
        return answer_count;
    }

    public final void setAnswer_count(int answer_count) {
        this.answer_count = answer_count;
    }

    public String getBio() {
        return bio;
    }

    public final void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Returns null when profile_videos is null; otherwise it tries the "thumb_sq200" entry first
     * and falls back to "thumb" when AppHelper.isBlank rejects that first value. When both entries
     * hold non-blank values, the "thumb_sq200" one wins.
     */
    public String getCover_picture() {
        String cover = null;
        if (profile_videos != null) {
            cover = profile_videos.get("thumb_sq200");
            if (AppHelper.isBlank(cover))
                cover = profile_videos.get("thumb");
        }
        return cover;
    }

    /**
     * Returns the inherited username, not the first_name field, so the value stored by
     * setFirst_name has no getter in this class.
     */
    @Deprecated
    public String getFirst_name() {
        return getUsername();
    }

    public final void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public final void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public String getGender() {
        return gender;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public String getLast_name() {
        return last_name;
    }

    public final void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public final void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public boolean isAllow_anonymous_question() {
        return allow_anonymous_question;
    }

    public final void setAllow_anonymous_question(boolean allow_anonymous_question) {
        this.allow_anonymous_question = allow_anonymous_question;
    }

    public String getWeb_link() {
        return web_link;
    }

    public final void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_num() {
        return phone_num;
    }

    /**
     * Not final, unlike the setters above, so subclasses may override it; the same applies to the
     * confirmation, password and actions setters below.
     */
    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public boolean isPhone_confirmed() {
        return phone_confirmed;
    }

    public void setPhone_confirmed(boolean phone_confirmed) {
        this.phone_confirmed = phone_confirmed;
    }

    public boolean isUser_confirmed() {
        return user_confirmed;
    }

    public void setUser_confirmed(boolean user_confirmed) {
        this.user_confirmed = user_confirmed;
    }

    public boolean isUsername_confirmed() {
        return username_confirmed;
    }

    public void setUsername_confirmed(boolean username_confirmed) {
        this.username_confirmed = username_confirmed;
    }

    public boolean isPassword_set() {
        return password_set;
    }

    public void setPassword_set(boolean password_set) {
        this.password_set = password_set;
    }

    /**
     * Returns the stored list rather than a copy, and it stays null until setActions or reflection
     * assigns it.
     */
    public ArrayList<String> getActions() {
        return actions;
    }

    public void setActions(ArrayList<String> actions) {
        this.actions = actions;
    }

    /**
     * Interface fields are implicitly public static final, so these strings are usable as
     * UniversalUser.ACTIONS.ASK without implementing the interface.
     */
    public interface ACTIONS {
        public static final String ASK = "ask";
        public static final String FOLLOW = "follow";

    }
}
