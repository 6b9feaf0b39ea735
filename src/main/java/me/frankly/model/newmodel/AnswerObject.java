/*
 * Carries an answer's body text, caption text and a string-to-string map of media URLs through
 * plain accessors.
 */
package me.frankly.model.newmodel;

import java.util.HashMap;

public class AnswerObject {

    private HashMap<String, String> media_urls;
    private String body;
    private String caption_text;

    public String getBody() {
        return this.body;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public String getCaption_text() {
        return this.caption_text;
    }

    public void setCaption_text(final String caption_text) {
        this.caption_text = caption_text;
    }

    /**
     * Returns the stored map itself, so edits by the caller change this object's map; null until
     * set.
     */
    public HashMap<String, String> getMedia_urls() {
        return media_urls;
    }

    public void setMedia_urls(final HashMap<String, String> media_urls) {
        this.media_urls = media_urls;
    }
}
