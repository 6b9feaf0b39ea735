package me.frankly.util;

/**
 * A place a share can be posted to: the user's own timeline or a page the user manages, with the
 * token that posts there. Sent as is in a SocialAccessTokenRequest.
 */
public class SocialPage {
    String id;
    String name;
    String access_token;
    String category;

    public SocialPage(String id, String name, String access_token, String category) {
        this.id = id;
        this.name = name;
        this.access_token = access_token;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getCategory() {
        return category;
    }
}
