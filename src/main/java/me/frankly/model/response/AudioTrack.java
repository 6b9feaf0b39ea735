/*
 * Holds one track entry from a response: its URLs, display name, a new flag and its uploader as
 * public fields, with only the caption text behind a getter and setter.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;
import me.frankly.model.user.SimpleUser;

public class AudioTrack extends UniqueEntity {
    public String url;
    public String voice_url;
    public String aac_url;
    public String display_name;
    public boolean is_new;
    public SimpleUser uploaded_by;
    private String caption_text;

    public String getCaption_text() {
        return caption_text;
    }

    public void setCaption_text(String caption_text) {
        this.caption_text = caption_text;
    }
}
