/*
 * Describes one video track, with its catalogue metadata (names, images, URLs, category, uploader)
 * and its local editing state (source, trimmed and compressed paths, start time, duration,
 * trimming flags). It extends ProgressStateModel. Everything declared here is plain storage with
 * getters and, for most fields, setters; no method computes or checks a value.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.ProgressStateModel;
import me.frankly.model.user.SimpleUser;

public class VideoTrack extends ProgressStateModel {
    /**
     * Field names keep their mixed capitalisation, such as Artist, TrimedVideoPath and short_Id.
     * The setters for the capitalised ones assign without this.
     */
    private String id, Artist, Album, TrimedVideoPath, display_name, video_medium, banner_image, icon_image, video_url, processed_video_url, categoryID, short_Id, name, caption_text, VideoPath;
    String VideoInfo;
    /**
     * StartTime and Duration have setters, while video_duration has only a getter, so no method in
     * this class changes it from its default of 0.
     */
    private int StartTime, Duration, video_duration;
    private boolean trimingProblem, is_new;
    private String compressPath;
    /**
     * VideoInfo and TrimingRequired have package access, unlike the private fields around them.
     * uploaded_by is public, with a getter but no setter.
     */
    boolean TrimingRequired;
    public SimpleUser uploaded_by;

    public String getProcessed_video_url() {
        return processed_video_url;
    }

    public void setProcessed_video_url(String processed_video_url) {
        this.processed_video_url = processed_video_url;
    }

    public String getCaption_text() {
        return caption_text;
    }

    public void setCaption_text(String caption_text) {
        this.caption_text = caption_text;
    }

    /**
     * Getter for is_new, named is_new rather than following the isTrimingProblem pattern.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isTrimingProblem() {
        return trimingProblem;
    }

    public void setTrimingProblem(boolean trimingProblem) {
        this.trimingProblem = trimingProblem;
    }

    public String getVideoInfo() {
        return VideoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        VideoInfo = videoInfo;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public boolean isTrimingRequired() {
        return TrimingRequired;
    }

    public void setTrimingRequired(boolean trimingRequired) {
        TrimingRequired = trimingRequired;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public String getTrimedVideoPath() {
        return TrimedVideoPath;
    }

    public void setTrimedVideoPath(String trimedVideoPath) {
        TrimedVideoPath = trimedVideoPath;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public String getAlbum() {
        return Album;
    }

    public void setAlbum(String album) {
        Album = album;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public String getCategoryID() {
        return categoryID;
    }

    /**
     * short_Id is read and written under the name ShortID.
     */
    public String getShortID() {
        return short_Id;
    }

    public void setShortID(String short_Id) {
        this.short_Id = short_Id;
    }

    /**
     * video_medium has a getter but no setter in this class.
     */
    public String getVideo_medium() {
        return video_medium;
    }

    public String getVideo_url() {
        return video_url;
    }


    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public SimpleUser getUploaded_by() {
        return uploaded_by;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    /**
     * Returns this class's own id field, which is set only through setId.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    /**
     * Setter for compressPath, spelled with a lowercase c, unlike getCompressPath.
     */
    public void setcompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public int getVideo_duration() {
        return video_duration;
    }
}
