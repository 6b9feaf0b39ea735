/*
 * Public-field container for app settings: update flags, a config version, an onboarding type,
 * recording campaigns and help entries keyed by string.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConfigModel {
    public boolean use_mixpanel;
    public boolean soft_update;
    public boolean hard_update;
    public HashMap<String, HelpModel> helps;
    public int app_config_version;
    public String onboarding_type;
    public ArrayList<RecordingCampaign> record_cards;

    /**
     * One help entry; every field is public and unchecked, and local_thumb is its only int.
     */
    public static class HelpModel {

        public String id;
        public String text;
        public int local_thumb;
        public String media_url;
        public String primary_button_text;
        public String primary_button_action;
        public HashMap<String, String> media_urls;
        public boolean show;
    }
}
