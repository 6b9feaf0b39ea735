package me.frankly.model.response;

import me.frankly.model.newmodel.UniqueEntity;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.util.TransferState;

/**
 * A feed action card: a type, title, text, icon and background, a position, and two buttons that
 * each have text, a text colour and an action string. It also holds a flag for removing the card
 * after an action, a user and a favoriteContact state. It inherits the id and id-based equality
 * from UniqueEntity, so two cards with the same id count as the same card. Only background_color
 * is public, with no accessors.
 */
public class ActionCard extends UniqueEntity {
    /**
     * Public, without a getter or setter, so callers read and write it directly; like every colour
     * here it is an unparsed string.
     */
    public String background_color;
    private String type;
    private String title;
    private String text;
    private String icon;
    private String background_image;
    /**
     * An int stored as given; nothing here checks it against a list size.
     */
    private int position;
    private String primary_button_text;
    private String primary_button_text_color;
    /**
     * Button actions are plain strings that this class never interprets.
     */
    private String primary_button_action;
    private String secondary_button_text;
    private String secondary_button_text_color;
    private String secondary_button_action;
    /**
     * Only stored here; acting on it is left to whoever handles the button.
     */
    private boolean remove_card_on_action;
    private UniversalUser user;
    /**
     * A TransferState value that is stored and returned without change.
     */
    private TransferState favoriteContact;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPrimary_button_text() {
        return primary_button_text;
    }

    public void setPrimary_button_text(String primary_button_text) {
        this.primary_button_text = primary_button_text;
    }

    public String getPrimary_button_text_color() {
        return primary_button_text_color;
    }

    public void setPrimary_button_text_color(String primary_button_text_color) {
        this.primary_button_text_color = primary_button_text_color;
    }

    public String getPrimary_button_action() {
        return primary_button_action;
    }

    public void setPrimary_button_action(String primary_button_action) {
        this.primary_button_action = primary_button_action;
    }

    public String getSecondary_button_text() {
        return secondary_button_text;
    }

    public void setSecondary_button_text(String secondary_button_text) {
        this.secondary_button_text = secondary_button_text;
    }

    public String getSecondary_button_text_color() {
        return secondary_button_text_color;
    }

    public void setSecondary_button_text_color(String secondary_button_text_color) {
        this.secondary_button_text_color = secondary_button_text_color;
    }

    public String getSecondary_button_action() {
        return secondary_button_action;
    }

    public void setSecondary_button_action(String secondary_button_action) {
        this.secondary_button_action = secondary_button_action;
    }

    public boolean isRemove_card_on_action() {
        return remove_card_on_action;
    }

    public void setRemove_card_on_action(boolean remove_card_on_action) {
        this.remove_card_on_action = remove_card_on_action;
    }

    public UniversalUser getUser() {
        return user;
    }

    public void setUser(UniversalUser user) {
        this.user = user;
    }

    public TransferState getFavoriteContact() {
        return favoriteContact;
    }

    public void setFavoriteContact(TransferState favoriteContact) {
        this.favoriteContact = favoriteContact;
    }
}
