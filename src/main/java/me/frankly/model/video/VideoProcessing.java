/*
 * Holds the settings as private fields whose paired getters and setters pass values through
 * without checks. The compressed path is set on its own after the original path, and the two
 * captions are separate strings.
 */
package me.frankly.model.video;

/**
 * What to do to a recorded video before upload: crop, filter, watermark and captions, and why
 * it was recorded. Kept with the pending upload until the compressed file is written.
 */
public class VideoProcessing {

    /**
     * Why a video is recorded: an answer, a self blog, an intro video or a video from another app.
     */
    public enum RecordingMotive {
        /**
         * Four values; a switch over this enum has to handle each one.
         */
        RECORD_ANSWER, RECORD_SELF_BLOG, RECORD_INTRO, RECORD_EXTERNAL
    }

    private String mOriginalVideoPath;
    private String mCompressedVideoPath;
    /**
     * A plain int; the filter each id means is decided by the code that applies it.
     */
    private int mFilterId;
    /**
     * False until set, so by default no watermark is asked for.
     */
    private boolean mIsWaterMark;
    /**
     * Four independent crop edges; nothing here keeps left below right, top below bottom, or any
     * value within a range.
     */
    private float mLeftCrop;
    private float mRightCrop;
    private float mTopCrop;
    private float mBottomCrop;
    /**
     * A plain int with no values defined in this class.
     */
    private int enhancementType;
    /**
     * Null until set, as no default motive is chosen.
     */
    private RecordingMotive recordingMotive;
    /**
     * Either caption may stay null; nothing here checks them.
     */
    private String captionFirst;
    private String captionSecond;

    public String getmOriginalVideoPath() {
        return mOriginalVideoPath;
    }

    public void setmOriginalVideoPath(String mOriginalVideoPath) {
        this.mOriginalVideoPath = mOriginalVideoPath;
    }

    public String getmCompressedVideoPath() {
        return mCompressedVideoPath;
    }

    public void setmCompressedVideoPath(String mCompressedVideoPath) {
        this.mCompressedVideoPath = mCompressedVideoPath;
    }

    public int getmFilterId() {
        return mFilterId;
    }

    public void setmFilterId(int mFilterId) {
        this.mFilterId = mFilterId;
    }

    public boolean ismIsWaterMark() {
        return mIsWaterMark;
    }

    public void setmIsWaterMark(boolean mIsWaterMark) {
        this.mIsWaterMark = mIsWaterMark;
    }

    public float getmLeftCrop() {
        return mLeftCrop;
    }

    public void setmLeftCrop(float mLeftCrop) {
        this.mLeftCrop = mLeftCrop;
    }

    public float getmRightCrop() {
        return mRightCrop;
    }

    public void setmRightCrop(float mRightCrop) {
        this.mRightCrop = mRightCrop;
    }

    public float getmTopCrop() {
        return mTopCrop;
    }

    public void setmTopCrop(float mTopCrop) {
        this.mTopCrop = mTopCrop;
    }

    public float getmBottomCrop() {
        return mBottomCrop;
    }

    public void setmBottomCrop(float mBottomCrop) {
        this.mBottomCrop = mBottomCrop;
    }

    public int getEnhancementType() {
        return enhancementType;
    }

    public void setEnhancementType(int enhancementType) {
        this.enhancementType = enhancementType;
    }

    public RecordingMotive getRecordingMotive() {
        return recordingMotive;
    }

    public void setRecordingMotive(RecordingMotive recordingMotive) {
        this.recordingMotive = recordingMotive;
    }

    public String getCaptionFirst() {
        return captionFirst;
    }

    public void setCaptionFirst(String captionFirst) {
        this.captionFirst = captionFirst;
    }

    public String getCaptionSecond() {
        return captionSecond;
    }

    public void setCaptionSecond(String captionSecond) {
        this.captionSecond = captionSecond;
    }
}
