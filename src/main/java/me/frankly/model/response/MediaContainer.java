/*
 * Wraps either an audio/video category or a reverse dubsmash video track, and gives the wrapper an
 * id taken from whichever one is present.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;

public class MediaContainer extends UniqueEntity {

    private VideoTrack reverse_dubsmash_track;
    private Audio_Video_Category category;

    @Override
    public String getId() {

        // Computed once and cached. The category wins when both are set; if neither is set, id
        // stays null and is tried again on the next call.
        if (id == null) {
            if (category != null) id = category.getId();
            else if (reverse_dubsmash_track != null) id = reverse_dubsmash_track.getId();
        }
        return id;
    }

    public Audio_Video_Category getCategory() {
        return category;
    }

    public void setCategory(Audio_Video_Category category) {
        this.category = category;
    }

    public VideoTrack getReverse_dubsmash_track() {
        return reverse_dubsmash_track;
    }

    public void setReverse_dubsmash_track(VideoTrack reverse_dubsmash_track) {
        this.reverse_dubsmash_track = reverse_dubsmash_track;
    }
}
