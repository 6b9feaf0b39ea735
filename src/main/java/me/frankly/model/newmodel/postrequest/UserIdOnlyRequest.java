package me.frankly.model.newmodel.postrequest;

/**
 * Wraps a single user_id string with a getter and setter.
 */
public class UserIdOnlyRequest {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
