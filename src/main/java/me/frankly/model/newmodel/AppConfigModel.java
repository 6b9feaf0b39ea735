package me.frankly.model.newmodel;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConfigModel {
    public boolean use_mixpanel;
    public boolean soft_update;
    public boolean hard_update;
    /**
     * Help entries keyed by string. The map is null when none were set.
     */
    public HashMap<String, AppConfigModel$HelpModel> helps;
    public int app_config_version;
    public String onboarding_type;
    public ArrayList<RecordingCampaign> record_cards;
}
