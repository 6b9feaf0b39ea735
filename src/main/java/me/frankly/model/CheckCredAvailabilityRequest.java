package me.frankly.model;

/**
 * Carries a username and a flag for whether it exists, as plain fields with a getter and setter
 * each and no checks.
 */
public class CheckCredAvailabilityRequest {
    private String username;
    private boolean exists;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
