/*
 * Supplies fresh lists of Facebook permission names: getPermissions maps type 0 to the read set
 * and type 1 to the publish set, and each call builds a new ArrayList, so a caller may change its
 * copy without affecting later calls.
 */
package me.frankly.util;

import java.util.ArrayList;

public class FacebookPermissions {

    public final static ArrayList<String> getPermissions(int type) {
        if (type == 0) {
            return getReadPermissions();
        } else if (type == 1) {
            return getPublishPermissions();
        } else {
            // Any type other than 0 or 1 throws IllegalArgumentException instead of returning an
            // empty list.
            throw new IllegalArgumentException("Sorry, but what?");
        }
    }

    private final static ArrayList<String> getReadPermissions() {
        ArrayList<String> permissions = new ArrayList();
        permissions.add("public_profile");
        permissions.add("user_friends");
        permissions.add("email");
        permissions.add("user_birthday");
        return permissions;
    }

    private final static ArrayList<String> getPublishPermissions() {
        ArrayList<String> permissions = new ArrayList();
        permissions.add("publish_actions");
        permissions.add("manage_pages");
        return permissions;
    }

}
