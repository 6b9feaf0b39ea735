/*
 * Keeps a list of pending video uploads, with one entry per resolved id.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class PendingAnswersContainer {

    private ArrayList<PendingVideoModel> pendingUploads;

    public ArrayList<PendingVideoModel> getPendingUploads() {
        return this.pendingUploads;
    }

    public void setPendingUploads(final ArrayList<PendingVideoModel> pendingUploads) {
        this.pendingUploads = pendingUploads;
    }

    /**
     * Creates the list on first use. indexOf relies on PendingVideoModel.equals, so an item
     * matching on resolved id is replaced in place and any other is appended; an item whose id
     * resolves to null is always appended.
     */
    public void addPendingItem(PendingVideoModel profileVideoObject) {
        if (pendingUploads != null) {
            int index;
            if ((index = pendingUploads.indexOf(profileVideoObject)) < 0) {
                pendingUploads.add(profileVideoObject);
            } else {
                pendingUploads.set(index, profileVideoObject);
            }
        } else {
            pendingUploads = new ArrayList<>();
            pendingUploads.add(profileVideoObject);
        }
    }
}
