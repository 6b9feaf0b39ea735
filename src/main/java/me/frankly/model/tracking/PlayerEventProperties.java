/*
 * Adds a video play's metrics to the common event fields, all held as strings.
 */
package me.frankly.model.tracking;

/**
 * Properties of one play of a video; nullify() clears the per-play values before the next play.
 */
public class PlayerEventProperties extends EventProperties {
    public String video_format;
    public String played_status;
    public String duration;
    public String duration_played;
    public String duration_preparation;
    public String duration_seek_to;
    public String duration_buffering_total;
    public String duration_buffering_nth;
    public String buffering_break_index;
    public String buffering_switching_sequence;
    public String format_switching_index;
    public String format_switching_details;

    /**
     * Copies only the common fields through the parent constructor; every play field starts null.
     */
    public PlayerEventProperties(EventProperties other) {
        super(other);
    }

    /**
     * Clears only the play fields declared here; the copied common fields and button_type stay as
     * they were, so the same object can report the next play.
     */
    public void nullify() {
        video_format = null;
        played_status = null;
        duration = null;
        duration_played = null;
        duration_preparation = null;
        duration_seek_to = null;
        duration_buffering_total = null;
        duration_buffering_nth = null;
        buffering_break_index = null;
        buffering_switching_sequence = null;
        format_switching_index = null;
        format_switching_details = null;
    }
}
