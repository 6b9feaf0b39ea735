package me.frankly.util;

/**
 * A Facebook page the user manages.
 */
public class FacebookPage extends SocialPage {

    public FacebookPage(String id, String name, String access_token, String category) {
        super(id, name, access_token, category);
    }
}
