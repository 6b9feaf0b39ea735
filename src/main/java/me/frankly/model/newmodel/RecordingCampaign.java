/*
 * A UniqueEntity carrying display strings for a campaign plus an int index, all public.
 */
package me.frankly.model.newmodel;

public class RecordingCampaign extends UniqueEntity {
    public String text;
    public String background_color;
    public String icon_image;
    public String caption_text;
    public String caption_text_placeholder;
    public String title;
    public int index;
}
