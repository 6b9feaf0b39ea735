package me.frankly.model.newmodel;

/**
 * Holds only an id string, read through getId.
 */
public class IdOnlyResponse {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
