/*
 * Holds one camera-tab card as values that the constructor sets once and only getters read, so a
 * changed card means building a new instance.
 */
package me.frankly.model;

import me.frankly.model.newmodel.RecordingCampaign;

/**
 * One card of the camera tab: a recording mode, or a campaign the server sends.
 */
public class CameraTabModel {
    private String id;
    private String firstText;
    private String secondText;
    private String url;
    private int imageResource;
    /**
     * Stores the campaign exactly as the constructor receives it, null included; the class never
     * checks which kind of card it is.
     */
    private RecordingCampaign recordingCampaign;
    /**
     * An int colour value, stored exactly as passed in.
     */
    private int backgroundColor;

    public CameraTabModel(String id, String firstText, String secondText, String url, int imageResource,
                          RecordingCampaign recordingCampaign, int backgroundColor) {
        this.id = id;
        this.firstText = firstText;
        this.secondText = secondText;
        this.url = url;
        this.imageResource = imageResource;
        this.recordingCampaign = recordingCampaign;
        this.backgroundColor = backgroundColor;
    }

    public String getId() {
        return id;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public String getUrl() {
        return url;
    }

    public int getImageResource() {
        return imageResource;
    }

    public RecordingCampaign getRecordingCampaign() {
        return recordingCampaign;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
