package me.frankly.model.tracking;

/**
 * Properties sent with an analytics event. Callers fill the public fields they know; the others
 * stay null and are left out when the object is turned into JSON.
 */
public class EventProperties {
    public String screen_name;
    public String screen_type;
    public String entity_type;
    public String entity_sub_type;
    public String entity_id;
    public String entity_discription;
    public String entity_username;
    public String entity_link;
    public String entity_error;
    public String entity_channel;
    public String timelapse;
    public String count;
    public String enhancement_type;
    public Integer button_type;

    public EventProperties() {
    }

    /**
     * Copies the common fields of another event's properties.
     */
    public EventProperties(EventProperties other) {
        if (other == null) {
            return;
        }
        screen_name = other.screen_name;
        screen_type = other.screen_type;
        entity_type = other.entity_type;
        entity_sub_type = other.entity_sub_type;
        entity_id = other.entity_id;
        entity_discription = other.entity_discription;
        entity_username = other.entity_username;
        entity_link = other.entity_link;
        entity_error = other.entity_error;
        entity_channel = other.entity_channel;
        timelapse = other.timelapse;
        count = other.count;
        enhancement_type = other.enhancement_type;
    }

    public void setButtonType(int buttonType) {
        button_type = buttonType;
    }

    public void clearButtonType() {
        button_type = null;
    }
}
