/*
 * Holds a feedback message with its medium and count, all as strings, through plain accessors.
 */
package me.frankly.model.newmodel;

public class FeedbackPostRequest {

    /**
     * Stored as a String, so any numeric count must be formatted by the caller.
     */
    private String count;
    private String medium;
    private String message;

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getMedium() {
        return medium;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
