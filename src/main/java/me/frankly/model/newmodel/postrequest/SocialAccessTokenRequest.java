package me.frankly.model.newmodel.postrequest;

import java.util.ArrayList;
import me.frankly.util.SocialPage;

/**
 * Carries one social sign-in's token, secret and network user id, together with a list of
 * SocialPage entries, all set through setters and read back unchanged.
 */
public class SocialAccessTokenRequest {
    private String access_token;
    private String access_secret;
    private String social_id;
    /**
     * The list reference is stored and returned as given, so a caller who later changes that list
     * also changes this request.
     */
    private ArrayList<SocialPage> pages;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_secret() {
        return access_secret;
    }

    public void setAccess_secret(String access_secret) {
        this.access_secret = access_secret;
    }

    public String getSocial_id() {
        return social_id;
    }

    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }

    public ArrayList<SocialPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<SocialPage> pages) {
        this.pages = pages;
    }
}
