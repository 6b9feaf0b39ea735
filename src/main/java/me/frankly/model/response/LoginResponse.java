/*
 * Holds a login reply: success and new-user flags, retry_after and time_left numbers, username,
 * access token, id, the signed-in user and a message. Until set, each field keeps the Java default
 * of false, 0 or null, and every getter returns the field unchanged.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.PriviledgedUser;

public class LoginResponse {
    private boolean success;
    private boolean new_user;
    /**
     * retry_after and time_left are plain ints with no unit given here; the code reading them
     * decides what they measure.
     */
    private int retry_after;
    private int time_left;
    private String username;
    private String access_token;
    private String id;
    /**
     * Null until setUser is called, so callers should check it before reading the user.
     */
    private PriviledgedUser user;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public int getRetry_after() {
        return retry_after;
    }

    public void setRetry_after(int retry_after) {
        this.retry_after = retry_after;
    }

    public int getTime_left() {
        return time_left;
    }

    public void setTime_left(int time_left) {
        this.time_left = time_left;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PriviledgedUser getUser() {
        return user;
    }

    public void setUser(PriviledgedUser user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
