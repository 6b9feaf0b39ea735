/*
 * Holds one local audio upload: its short id, the paths of the source and the cut audio, title,
 * album, artist, category, state, percent uploaded, duration and the start and end frames and
 * times of the cut. Every member is a plain getter or setter with no checks, so the caller keeps
 * start before end and the state values consistent.
 */
package me.frankly.model.upload;

public class MyUploadsAudioItem {
    /**
     * Used by AudioVideoContainer's equals and hashCode while the container has no id, so two
     * items with the same short id count as the same pending upload there.
     */
    private String shortID;
    private String cuttingAudioPath;
    private String album;
    private String artist;
    private String audioPath;
    private String audioTitle;
    private String categoryID;
    /**
     * A plain int; no state values are defined in this class.
     */
    private int currentState;
    /**
     * A float, so fractional progress can be stored; nothing here limits it to 0..100.
     */
    private float precentUploaded;
    private int duration;
    /**
     * The frame pair and the time pair are stored separately; setting one pair does not update the
     * other.
     */
    private int startFrame;
    private int endFrame;
    private int startTime;
    private int endTime;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public float getPrecentUploaded() {
        return precentUploaded;
    }

    public void setPrecentUploaded(float precentUploaded) {
        this.precentUploaded = precentUploaded;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getShortID() {
        return shortID;
    }

    public void setShortID(String shortID) {
        this.shortID = shortID;
    }

    public String getCuttingAudioPath() {
        return cuttingAudioPath;
    }

    public void setCuttingAudioPath(String cuttingAudioPath) {
        this.cuttingAudioPath = cuttingAudioPath;
    }
}
