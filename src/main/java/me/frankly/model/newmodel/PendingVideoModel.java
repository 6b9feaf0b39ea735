/*
 * Describes one pending answer video: local and compressed paths, uploaded URLs, caption, tags,
 * the question it answers, a privacy flag and several mode and source ids, with upload progress
 * inherited from ProgressStateModel. getAppropriateId resolves one identity from the object's own
 * short id or from its question's, and equals compares only that id, which is how
 * PendingAnswersContainer finds an existing entry to replace.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class PendingVideoModel extends ProgressStateModel {
    /**
     * Int values 0 and 1; setPrivate_answer accepts any int and does not limit itself to these.
     */
    public static final int PRIVATE_ANSWER_FALSE = 0;
    public static final int PRIVATE_ANSWER_TRUE = 1;
    /**
     * Public flag, false by default; no method here reads or sets it.
     */
    public boolean isShortIdMatchedWithServer;
    private String videoPath;
    private String imagePath;
    private String captionText;
    private String shortId;
    private ArrayList<String> tagList;
    private QuestionObject questionObject;
    private String videoUrl;
    private String imageUrl;
    private String compressedVideoPath;
    /**
     * Defaults to 0, the same value as PRIVATE_ANSWER_FALSE.
     */
    private int private_answer;
    private boolean isCompressionValid;
    private boolean isSelfBolg;
    private String karaoke_id;
    private String reverse_dubsmash_id;
    private String dubsmash_id;
    private int recordMode;
    /**
     * Public field that also has a getter and setter, so both routes reach the same value.
     */
    public String campaignId;

    public PendingVideoModel() {
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isCompressionValid() {
        return this.isCompressionValid;
    }

    public void setCompressionValid(final boolean compressionValid) {
        isCompressionValid = compressionValid;
    }

    /**
     * Stored separately from isCompressionValid; no method here chooses between this path and
     * videoPath.
     */
    public String getCompressedVideoPath() {
        return compressedVideoPath;
    }

    public void setCompressedVideoPath(final String compressedVideoPath) {
        this.compressedVideoPath = compressedVideoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public QuestionObject getQuestionObject() {
        return questionObject;
    }

    public void setQuestionObject(QuestionObject questionObject) {
        this.questionObject = questionObject;
    }

    public int getPrivate_answer() {
        return this.private_answer;
    }

    public void setPrivate_answer(final int private_answer) {
        this.private_answer = private_answer;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(final String shortId) {
        this.shortId = shortId;
    }


    public boolean isSelfBolg() {
        return isSelfBolg;
    }

    public void setSelfBolg(final boolean selfBolg) {
        isSelfBolg = selfBolg;
    }

    public String getCaptionText() {
        return this.captionText;
    }

    public void setCaptionText(final String captionText) {
        this.captionText = captionText;
    }

    /**
     * Two models are equal only when both resolve to the same non-null id, for example shortId "a"
     * on one and a question with short id "a" on the other. When this object's id is null it
     * equals nothing, not even itself.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof PendingVideoModel) {
            PendingVideoModel anotherPendingObject = (PendingVideoModel) obj;
            return getAppropriateId() !=null && getAppropriateId().equals(anotherPendingObject.getAppropriateId());
        } else return false;
    }

    /**
     * Prefers the model's own shortId and falls back to the question's short id, returning null
     * when both the shortId and the question are missing.
     */
    public String getAppropriateId(){
        if (shortId !=null) return shortId;
        else if (questionObject!=null) return questionObject.getShortId();
        else return null;
    }

    public String getKaraoke_id() {
        return this.karaoke_id;
    }

    public String getReverse_dubsmash_id() {
        return reverse_dubsmash_id;
    }

    public void setReverse_dubsmash_id(final String reverse_dubsmash_id) {
        this.reverse_dubsmash_id = reverse_dubsmash_id;
    }

    public void setKaraoke_id(final String karaoke_id) {
        this.karaoke_id = karaoke_id;
    }

    public String getDubsmash_id() {
        return this.dubsmash_id;
    }

    public void setDubsmash_id(final String dubsmash_id) {
        this.dubsmash_id = dubsmash_id;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(final int recordMode) {
        this.recordMode = recordMode;
    }

    public String getCampaignId() {
        return this.campaignId;
    }

    public void setCampaignId(final String campaignId) {
        this.campaignId = campaignId;
    }
}
