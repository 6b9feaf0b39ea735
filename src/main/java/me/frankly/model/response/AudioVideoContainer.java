/*
 * Holds one stream item: an audio, karaoke, reverse-dubsmash or music-library track with its
 * category, or a local upload still waiting in the upload list. Identity goes by the inherited id
 * once either side has one. While both lack an id, equals and hashCode fall back to a short id
 * taken from the upload item or the video track, so a pending upload can be found again in a list.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.MusicTrack;
import me.frankly.model.newmodel.UniqueEntity;
import me.frankly.model.upload.MyUploadsAudioItem;

public class AudioVideoContainer extends UniqueEntity {
    /**
     * The local upload this container stands for, while it waits in the upload list.
     */
    public MyUploadsAudioItem myUploadsAudioItem;
    private AudioTrack audio_track;
    private AudioTrack karaoke_track;
    private VideoTrack reverse_dubsmash_track;
    private MusicTrack music_library_track;
    private Audio_Video_Category category;
    private String category_id;
    private String category_name;

    public AudioTrack getAudio_track() {
        return audio_track;
    }

    public void setAudio_track(AudioTrack audio_track) {
        this.audio_track = audio_track;
    }

    public AudioTrack getKaraoke_track() {
        return karaoke_track;
    }

    public void setKaraoke_track(AudioTrack karaoke_track) {
        this.karaoke_track = karaoke_track;
    }

    public VideoTrack getReverse_dubsmash_track() {
        return reverse_dubsmash_track;
    }

    public void setReverse_dubsmash_track(VideoTrack reverse_dubsmash_track) {
        this.reverse_dubsmash_track = reverse_dubsmash_track;
    }

    public MusicTrack getMusic_library_track() {
        return music_library_track;
    }

    public void setMusic_library_track(MusicTrack music_library_track) {
        this.music_library_track = music_library_track;
    }

    public Audio_Video_Category getCategory() {
        return category;
    }

    public void setCategory(Audio_Video_Category category) {
        this.category = category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * The short id of a local upload (audio or video), null for a container from the server.
     */
    private String getLocalShortId() {
        // The upload item is checked first, so its short id wins when a video track is also set.
        if (myUploadsAudioItem != null) {
            return myUploadsAudioItem.getShortID();
        }
        if (reverse_dubsmash_track != null) {
            return reverse_dubsmash_track.getShortID();
        }
        return null;
    }

    /**
     * Containers with ids are the same when their ids are; a local upload, which has no id yet,
     * is the same as another with its short id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioVideoContainer)) {
            return false;
        }
        AudioVideoContainer other = (AudioVideoContainer) o;
        // When either side has an id the inherited equals decides, so the short id is compared
        // only when both ids are null.
        if (getId() != null || other.getId() != null) {
            return super.equals(o);
        }
        // Two containers with null ids whose upload items both have short id "s1" are equal; if
        // neither has a short id the result is false, except for the same object caught above.
        String shortId = getLocalShortId();
        return shortId != null && shortId.equals(other.getLocalShortId());
    }

    @Override
    public int hashCode() {
        // Follows the same split as equals: an id hashes by itself, a pending item by its short
        // id, and one with neither hashes to 0.
        if (getId() != null) {
            return getId().hashCode();
        }
        String shortId = getLocalShortId();
        return shortId == null ? 0 : shortId.hashCode();
    }
}
