/*
 * Adds an upload's media id, error, file sizes before and after compression, percent done and
 * retry count to event fields.
 */
package me.frankly.model.tracking;

public class UploadEventProperties extends EventProperties {
    public String media_id;
    public String error_message;
    public int error_code;
    public double file_size_original;
    public double file_size_compressed;
    public int upload_percent;
    public int upload_retry_count;
}
