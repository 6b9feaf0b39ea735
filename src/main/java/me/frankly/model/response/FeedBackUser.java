/*
 * Carries one feedback user's profile picture, read and written through camel-case accessors over
 * a snake_case field.
 */
package me.frankly.model.response;

public class FeedBackUser {


    private String profile_picture;
    
    public void setProfilePicture(String profile_picture) {
        this.profile_picture = profile_picture;
    }
    
    public String getProfilePicture() {
        return profile_picture;
    }
}
