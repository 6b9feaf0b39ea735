/*
 * Holds a user reduced to its inherited identity and a username, read and written through one
 * getter and setter.
 */
package me.frankly.model.user;

import me.frankly.model.newmodel.UniqueEntity;

public class SimpleUser extends UniqueEntity {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
