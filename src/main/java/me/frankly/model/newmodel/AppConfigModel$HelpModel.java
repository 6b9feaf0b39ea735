package me.frankly.model.newmodel;

import java.util.HashMap;

public class AppConfigModel$HelpModel {

    /**
     * All fields are public. show is false and local_thumb is 0 unless set.
     */
    public String id;
    public String text;
    public int local_thumb;
    public String media_url;
    public String primary_button_text;
    public String primary_button_action;
    public HashMap<String, String> media_urls;
    public boolean show;
}
