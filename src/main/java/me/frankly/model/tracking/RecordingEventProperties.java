/*
 * Adds a recording's music, movie, filter, add-on, campaign, question, caption flags, lengths and
 * counts to the common event fields; unset numbers stay 0 and flags false.
 */
package me.frankly.model.tracking;

public class RecordingEventProperties extends EventProperties {
    public String music_id;
    public String music_title;
    public long music_duration;
    public String movie_name;
    public String filter_name;
    public String add_on;
    public String campaign_entry;
    public String question_id;
    public String question_type;
    public int segments_count;
    public int cover_timestamp;
    public boolean topCaption;
    public boolean bottomCaption;
    public long max_recording_length;
    public long video_recorded_length;
    public int recording_attempt_count;
    public int media_preview_repeat_count;
}
