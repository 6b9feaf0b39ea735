/*
 * A notification held as plain data: its type, view type, texts, heading, deeplink, images,
 * grouping, a seen flag, an update time and an optional container. Identity depends on the id
 * alone, so equals and hashCode let a list or set treat a refetched notification as the one it
 * already holds. getIcon_link is a second name for icon_url.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;
import me.frankly.model.response.DiscoverableObjectsContainer;

public class NotificationModel {
    private String id;
    private boolean seen;
    private String notification_type;
    /**
     * An int view kind, separate from the string notification_type; this class does not relate the
     * two.
     */
    private int view_type;
    private String text;
    /**
     * Kept beside the plain text; this class never chooses between text and styled_text.
     */
    private String styled_text;
    private String heading;
    private String deeplink;
    private String group_id;
    private String icon_url;
    private String image_url;
    /**
     * The list reference passes through getLines and setLines without being copied, so a change
     * made by the caller shows up here.
     */
    private ArrayList<String> lines;
    /**
     * A long time value stored exactly as it arrives, with no unit conversion.
     */
    private long updated_at;
    private DiscoverableObjectsContainer container;
    private String local_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStyled_text() {
        return styled_text;
    }

    public void setStyled_text(String styled_text) {
        this.styled_text = styled_text;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public ArrayList<String> getLines() {
        return lines;
    }

    public void setLines(ArrayList<String> lines) {
        this.lines = lines;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public DiscoverableObjectsContainer getContainer() {
        return container;
    }

    public void setContainer(DiscoverableObjectsContainer container) {
        this.container = container;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    /**
     * The icon to show: icon_url.
     */
    public String getIcon_link() {
        // Returns the same field as getIcon_url, so the two getters can never disagree.
        return icon_url;
    }

    /**
     * The same item when the ids are equal, so a page loaded twice adds nothing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationModel)) {
            return false;
        }
        // Reads the id through getId rather than the field, so a subclass that overrides getId
        // also changes what identity means.
        String id = this.getId();
        // A null id matches nothing but the same instance; for example, two notifications whose
        // ids are both null are not equal.
        return id != null && id.equals(((NotificationModel) o).getId());
    }

    @Override
    public int hashCode() {
        String id = this.getId();
        // A null id hashes to 0, which agrees with equals, since equals never pairs two objects
        // with null ids.
        return id == null ? 0 : id.hashCode();
    }
}
