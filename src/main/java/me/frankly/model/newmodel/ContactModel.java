package me.frankly.model.newmodel;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A phone contact: a feed contact card from the server, or a number the user typed in. What comes
 * from the address book (photo, name, WhatsApp) is local and never sent.
 */
public class ContactModel extends UniqueEntity {
    private String name;
    private String phone_number;
    private boolean is_invited;
    private boolean whp;

    private transient Uri imageUri;
    private transient Bitmap image;
    private transient String retrievedName;
    private transient boolean contactExists;
    private transient boolean hasWhatsApp;

    public ContactModel() {
    }

    public ContactModel(String name) {
        this.name = name;
    }

    /**
     * Sets the contact's number; a contact built from typed input has just this one.
     */
    public void addNumber(String number) {
        this.phone_number = number;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public boolean is_invited() {
        return is_invited;
    }

    public boolean isWhp() {
        return whp;
    }

    public void setWhp(boolean whp) {
        this.whp = whp;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getRetrievedName() {
        return retrievedName;
    }

    public void setRetrievedName(String retrievedName) {
        this.retrievedName = retrievedName;
    }

    public boolean isContactExists() {
        return contactExists;
    }

    public void setContactExists(boolean contactExists) {
        this.contactExists = contactExists;
    }

    public boolean hasWhatsApp() {
        return hasWhatsApp;
    }

    public void setHasWhatsApp(boolean hasWhatsApp) {
        this.hasWhatsApp = hasWhatsApp;
    }
}
