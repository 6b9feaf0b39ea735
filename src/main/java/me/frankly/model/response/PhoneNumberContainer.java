/*
 * Plain holder for one phone contact: number, name, image URI, a clicked flag, a WhatsApp flag and
 * a has-image flag, with no logic beyond getters and setters.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;

public class PhoneNumberContainer extends UniqueEntity {

    /**
     * imageUri starts as an empty string rather than null, while phone_number and name start as
     * null.
     */
    private String phone_number, name, imageUri = "";
    /**
     * hasImage defaults to true, while isClicked and whp default to false. whp is exposed as
     * isHasWhatsApp and setHasWhatsApp.
     */
    private boolean isClicked, whp, hasImage = true;

    public boolean isClicked() {
        return isClicked;
    }

    public void setIsClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public boolean isHasWhatsApp() {
        return whp;
    }

    public void setHasWhatsApp(boolean whp) {
        this.whp = whp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }
}
