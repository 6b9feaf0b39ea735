/*
 * Tracks a profile edit's cover picture path, its original and compressed video paths and the
 * uploaded video URL, and inherits upload progress state from ProgressStateModel.
 * getProperVideoForUploading picks which local video to send, based on the compression flag.
 */
package me.frankly.model.newmodel;

public class EditableProfileObject extends ProgressStateModel {
    private String cover_picture;
    private String profile_video;
    private String id;
    private String compressedVideoUrl;
    private boolean isCompressionValid;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPicturePath() {
        return cover_picture;
    }

    public void setCoverPicturePath(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public String getProfileVideoPath() {
        return profile_video;
    }

    public void setProfileVideoPath(String profile_video) {
        this.profile_video = profile_video;
    }

    public String getCompressedVideoPath() {
        return this.compressedVideoUrl;
    }

    public void setCompressedVideoPath(final String compressedVideoUrl) {
        this.compressedVideoUrl = compressedVideoUrl;
    }

    public String getUploadedVideoUrl() {
        return videoUrl;
    }

    public void setUploadedVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isCompressionValid() {
        return this.isCompressionValid;
    }

    public void setCompressionValid(final boolean compressionValid) {
        isCompressionValid = compressionValid;
    }

    /**
     * Returns the compressed path only after setCompressionValid(true); otherwise, including the
     * default false, it returns the original profile video path. For example, a false flag gives
     * profile_video even when a compressed path is stored.
     */
    public String getProperVideoForUploading() {
        return isCompressionValid ? compressedVideoUrl : profile_video;
    }
}
