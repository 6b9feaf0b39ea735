package me.frankly.model;

/**
 * Bundles sign-in data for several routes in one object: a username, password and email, an access
 * token and id, and a token and user-id pair for each of three networks. Every field is a plain
 * string with a getter and setter and no validation, so a caller may set any mix of them while the
 * rest stay null.
 */
public class Credentials {
    private String username;
    private String password;
    private String email;
    /**
     * A separate token from the three network tokens below; nothing in the class links this one to
     * them.
     */
    private String access_token;
    private String id;
    /**
     * Facebook, Google Plus and Twitter each have their own token and user id here. Only Twitter
     * also carries a token secret, because its OAuth 1.0a flow signs requests with both the token
     * and the secret.
     */
    private String facebook_access_token;
    private String fb_user_id;
    private String google_plus_access_token;
    private String gplus_user_id;
    private String twitter_user_id;
    private String twitter_access_token;
    /**
     * Sits beside the Twitter access token, but setting one without the other raises no error
     * here; the two are only paired by whoever reads them.
     */
    private String twitter_token_secret;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getFacebook_access_token() {
        return facebook_access_token;
    }

    public void setFacebook_access_token(String facebook_access_token) {
        this.facebook_access_token = facebook_access_token;
    }

    public String getFb_user_id() {
        return fb_user_id;
    }

    public void setFb_user_id(String fb_user_id) {
        this.fb_user_id = fb_user_id;
    }

    public String getGoogle_plus_access_token() {
        return google_plus_access_token;
    }

    public void setGoogle_plus_access_token(String google_plus_access_token) {
        this.google_plus_access_token = google_plus_access_token;
    }

    public String getGplus_user_id() {
        return gplus_user_id;
    }

    public void setGplus_user_id(String gplus_user_id) {
        this.gplus_user_id = gplus_user_id;
    }

    public String getTwitter_user_id() {
        return twitter_user_id;
    }

    public void setTwitter_user_id(String twitter_user_id) {
        this.twitter_user_id = twitter_user_id;
    }

    public String getTwitter_access_token() {
        return twitter_access_token;
    }

    public void setTwitter_access_token(String twitter_access_token) {
        this.twitter_access_token = twitter_access_token;
    }

    public String getTwitter_token_secret() {
        return twitter_token_secret;
    }

    public void setTwitter_token_secret(String twitter_token_secret) {
        this.twitter_token_secret = twitter_token_secret;
    }
}
