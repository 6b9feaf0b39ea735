/*
 * Holds the uploads list; addPendingItem creates the list on first use and appends to its end.
 */
package me.frankly.model.upload;

import java.util.ArrayList;
import me.frankly.model.response.AudioVideoContainer;

public class MyUploadsListHolder {
    private ArrayList<AudioVideoContainer> stream;

    public ArrayList<AudioVideoContainer> getStream() {
        return stream;
    }

    public void setStream(ArrayList<AudioVideoContainer> stream) {
        this.stream = stream;
    }

    public void addPendingItem(AudioVideoContainer container) {
        if (stream == null) {
            stream = new ArrayList<>();
        }
        // No duplicate check, so one pending upload added twice appears twice.
        stream.add(container);
    }
}
