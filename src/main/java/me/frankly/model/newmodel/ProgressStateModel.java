/*
 * Base for upload items, holding the current state code, percent uploaded, retry count, cover
 * timestamp and video processing data.
 */
package me.frankly.model.newmodel;

import me.frankly.model.video.VideoProcessing;

public class ProgressStateModel {
    /**
     * State codes run from 0 to 5. currentState defaults to 0, which is STATE_WAITING, and
     * setCurrentState stores any int without checking it against these codes.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_SUCCEEDED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_WAITING_FOR_INTERNET = 5;
    private float precentUploaded;
    private int currentState;
    private int filter;
    /**
     * Starts at -1, so a fresh object can be told apart from one whose count was set to 0.
     */
    private int retry_count = -1;
    private int cover_timestamp;

    private VideoProcessing videoProcessing;

    public float getPrecentUploaded() {
        return precentUploaded;
    }

    public void setPrecentUploaded(float precentUploaded) {
        this.precentUploaded = precentUploaded;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    @Deprecated
    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Deprecated
    public int getFilter() {
        return filter;
    }

    public int getRetry_count() {
        return this.retry_count;
    }

    public void setRetry_count(final int retry_count) {
        this.retry_count = retry_count;
    }

    public int getCover_timestamp() {
        return cover_timestamp;
    }

    public void setCover_timestamp(final int cover_timestamp) {
        this.cover_timestamp = cover_timestamp;
    }

    public VideoProcessing getVideoProcessing() {
        return videoProcessing;
    }

    public void setVideoProcessing(final VideoProcessing videoProcessing) {
        this.videoProcessing = videoProcessing;
    }
}
