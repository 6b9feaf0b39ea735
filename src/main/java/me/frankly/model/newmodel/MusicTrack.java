/*
 * Music track keyed by UniqueEntity's id, holding a display name, audio URLs and a duration.
 */
package me.frankly.model.newmodel;

public class MusicTrack extends UniqueEntity {
    private String display_name;
    private String audio_url;
    private String processed_audio_url;
    private long audio_duration;

    public MusicTrack() {
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(final String display_name) {
        this.display_name = display_name;
    }

    /**
     * Neither audio URL has a setter, and no method here assigns them, so both read null unless
     * they are filled in some other way.
     */
    public String getAudio_url() {
        return this.audio_url;
    }

    public String getProcessed_audio_url() {
        return this.processed_audio_url;
    }

    public long getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(final long audio_duration) {
        this.audio_duration = audio_duration;
    }
}
